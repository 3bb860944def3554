/*
 * Base ViewModel that serves as its own ViewOutput and ViewInput: it publishes StateBase values
 * through viewState, collects Rx subscriptions that are disposed in onCleared, and sends back
 * presses to the Cicerone router. BaseSubscriber feeds streams into viewState and turns any error
 * into a server-error state.
 */
package com.fenbelia.mygfp.app.common

import androidx.lifecycle.ViewModel
import com.fenbelia.mygfp.R
import app.support.StateBase
import app.support.StateError
import app.user.store.UserStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import ru.terrakok.cicerone.Router
import timber.log.Timber

abstract class BaseViewModel(private val useCase: UserStore? = null, val router: Router)
    : ViewModel(), ViewOutput, ViewInput {

    abstract val input: ViewInput

    final override val viewState = androidx.lifecycle.MutableLiveData<StateBase>()

    private val disposables = CompositeDisposable()

    open val output: ViewOutput = this

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun disconnect() {
        // Clears the user store if one was given; with null this does nothing.
        useCase?.clear()
    }

    protected fun dispose() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    override fun onBackPressed() {
        router.exit()
    }

    override fun onCleared() {
        dispose()
        super.onCleared()
    }

    inner class BaseSubscriber : DisposableObserver<StateBase>() {

        override fun onComplete() {}

        /**
         * After this the observer is terminated, so the stream it was watching delivers no further
         * states.
         */
        override fun onError(e: Throwable) {
            Timber.e(e)
            viewState.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onNext(stateBase: StateBase) {
            viewState.postValue(stateBase)
        }
    }
}
