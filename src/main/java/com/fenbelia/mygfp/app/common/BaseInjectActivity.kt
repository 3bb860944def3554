/*
 * Base activity that injects a tagged ViewModelProvider.Factory through Kodein, applies the saved
 * locale via LocaleActivity and exposes an AutoDispose scope. onCreate sets up the injector and
 * the secure window flag before the superclass runs, and onDestroy releases the injector first.
 */
package com.fenbelia.mygfp.app.common

import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.generic
import com.github.salomonbrys.kodein.android.AppCompatActivityInjector
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseInjectActivity: LocaleActivity(), AppCompatActivityInjector {

    override val injector = KodeinInjector()

    /**
     * The tag comes from getFactoryName, which is called while this base class is being
     * constructed, so implementations must not read subclass properties.
     */
    protected val factory: ViewModelProvider.Factory by injector.injector.Instance(
        generic<ViewModelProvider.Factory>(),
        getFactoryName()
    )

    abstract fun getFactoryName(): String

    protected val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        // Blocks screenshots and screen recording of this screen
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        destroyInjector()
        super.onDestroy()
    }
}
