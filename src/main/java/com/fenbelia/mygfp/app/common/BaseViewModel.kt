package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModel
import com.fenbelia.mygfp.R
import app.support.StateBase
import app.support.StateError
import usecase.BaseUseCase

abstract class BaseViewModel(private val useCase: BaseUseCase? = null, val router: qb.f_2)
    : ViewModel(), ViewOutput, ViewInput {

    abstract val input: ViewInput

    final override val viewState = androidx.lifecycle.o_2<StateBase>()

    private val disposables = x5.a_2()

    /**
     * Defaults to the view model itself; subclasses may override it.
     */
    open val output: ViewOutput = this

    protected fun addDisposable(disposable: x5.b_2) {
        disposables.a(disposable)
    }

    open fun disconnect() {
        useCase?.disconnect()
    }

    protected fun dispose() {
        // The check lets onCleared and other callers dispose without repeating work.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onBackPressed() {
        router.c()
    }

    /**
     * Disposes every subscription added through addDisposable when the view model is cleared.
     */
    override fun onCleared() {
        dispose()
        super.onCleared()
    }

    inner class ViewStateObserver : io.reactivex.observers.b_2<StateBase>() {

        override fun onComplete() {}

        /**
         * Reports the error and shows a generic server error. Per Rx rules, this observer then
         * gets no more events.
         */
        override fun onError(e: Throwable) {
            ub.a_2.b(e)
            viewState.h(StateError(messageRes = R.string.server_error))
        }

        override fun onNext(stateBase: StateBase) {
            viewState.h(stateBase)
        }
    }
}
