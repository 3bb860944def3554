package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.generic

abstract class ViewModelFragment : BaseFragment() {

    abstract fun getFactoryName(): String

    /**
     * Resolved by getFactoryName(), the tag the screen's overriding module binds its factory under.
     */
    protected val factory: ViewModelProvider.Factory by injector.injector.Instance(
        generic<ViewModelProvider.Factory>(),
        getFactoryName()
    )

}
