/*
 * Exposes two StateBase LiveData streams to the deposit form view: the general viewState and a
 * separate sendDataViewState.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import androidx.lifecycle.LiveData
import com.fenbelia.mygfp.app.common.ViewOutput
import app.support.StateBase

@Suppress("PropertyName")
internal interface CommonDepositFormViewModelOutput : ViewOutput {

    override val viewState:LiveData<StateBase>
    val sendDataViewState:LiveData<StateBase>

}
