/*
 * Fragment base that pulls a ViewModelProvider.Factory from its injector, tagged by
 * getFactoryName, which runs during construction.
 */
package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.generic

abstract class ViewModelFragment : BaseFragment() {

    abstract fun getFactoryName(): String

    protected val factory: ViewModelProvider.Factory by injector.injector.Instance(
        generic<ViewModelProvider.Factory>(),
        getFactoryName()
    )

}
