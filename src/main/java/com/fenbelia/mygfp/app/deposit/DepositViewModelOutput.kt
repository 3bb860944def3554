/*
 * Declares the state streams the deposit screen observes: submission state, the form list, and the
 * inherited viewState.
 */
package com.fenbelia.mygfp.app.deposit

import androidx.lifecycle.LiveData
import app.support.StateBase
import com.fenbelia.mygfp.app.common.ViewOutput

interface DepositViewModelOutput : ViewOutput {
    val sendViewState: LiveData<StateBase>
    val depositFormViewState: LiveData<StateBase>
    override val viewState: LiveData<StateBase>
}
