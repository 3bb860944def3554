package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider

abstract class ViewModelFragment : BaseFragment() {

    abstract val factoryName: String

    /**
     * Resolved by factoryName under FragmentFactoryToken, separate from the activity token.
     */
    protected val factory: ViewModelProvider.Factory by injector.injector.a(
        FragmentFactoryToken(),
        factoryName
    )

    class FragmentFactoryToken : w2.t_2<ViewModelProvider.Factory>()

}
