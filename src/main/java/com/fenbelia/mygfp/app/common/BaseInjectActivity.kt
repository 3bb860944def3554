package com.fenbelia.mygfp.app.common

import android.os.Bundle
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

/**
 * Sets up the injector before super.onCreate and tears it down before super.onDestroy.
 */
abstract class BaseInjectActivity: LocaleActivity(), x2.d_2 {

    override val injector = w2.m_2()

    /**
     * Looked up by factoryName under ActivityFactoryToken. The two token classes keep activity and
     * fragment lookups apart.
     */
    protected val factory: ViewModelProvider.Factory by injector.injector.a(
        ActivityFactoryToken(),
        factoryName
    )

    abstract val factoryName: String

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

    class ActivityFactoryToken : w2.t_2<ViewModelProvider.Factory>()
}
