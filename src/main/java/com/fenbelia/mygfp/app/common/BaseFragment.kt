/*
 * Base fragment that owns a Kodein injector tied to its create and destroy callbacks, a lazily
 * built AutoDispose scope provider and a reader for a name argument. The injector is set up before
 * the superclass onCreate and torn down before onDestroy.
 */
package com.fenbelia.mygfp.app.common

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.SupportFragmentInjector
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class BaseFragment : Fragment(), SupportFragmentInjector {

    companion object {
        const val EXTRA_NAME = "extra_name"
    }

    override val injector = KodeinInjector()

    protected val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        initializeInjector()
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        destroyInjector()
        super.onDestroy()
    }

    /**
     * Empty string when arguments are missing or hold no EXTRA_NAME.
     */
    protected val extraName: String
        get() = arguments?.getString(EXTRA_NAME) ?: ""
}
