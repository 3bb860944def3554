/*
 * Declares what a document-picking view observes: each new file's processing result, the general
 * state, and the list check returned by checkDatas.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import androidx.lifecycle.LiveData
import com.fenbelia.mygfp.app.common.ViewOutput
import app.support.StateBase

interface DepositFileViewModelOutput : ViewOutput {
    val newImageViewState:LiveData<StateBase>
    override val viewState: LiveData<StateBase>
    fun checkDatas(): LiveData<StateBase>
}
