/*
 * Gives the treatment screen read-only LiveData for validation results and for the general view
 * state.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import androidx.lifecycle.LiveData

import com.fenbelia.mygfp.app.common.ViewOutput

import app.support.StateBase

interface TreatmentViewModelOutput : ViewOutput {

    val datasValidateState: LiveData<StateBase>

    override val viewState: LiveData<StateBase>

}
