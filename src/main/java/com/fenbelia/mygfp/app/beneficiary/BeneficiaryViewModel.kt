/*
 * Produces the beneficiary screen states. Signals pushed into retrySubject go through
 * WhenTransformerFactory into a state stream that reads the user's current beneficiaries. That
 * stream emits StateLoading first, then StateSuccess or a StateError built from the failure. The
 * subscription is made once in init and registered with addDisposable; loadOnce and retry only
 * push into the subject.
 */
package com.fenbelia.mygfp.app.beneficiary

import com.fenbelia.mygfp.app.common.BaseViewModel
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList

class BeneficiaryViewModel constructor(router: Router, private val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), BeneficiaryViewModelInput {

  private var initialRequested: Boolean = false
  private val retrySubject: PublishSubject<Unit> = PublishSubject.create()

  init {
    Observable.just(Unit)
        .compose(WhenTransformerFactory.create(retrySubject))
        .flatMap { createStateStream() }
        .subscribeWith(BaseSubscriber())
        .let { addDisposable(it) }
  }

  override val input: BeneficiaryViewModelInput
      get() = this

  // Only the first call triggers a load.
  override fun loadOnce() {
    // For example, the first call runs retry() and sets the flag, and a second call then does
    // nothing.
    if (!initialRequested) {
      retry()
      initialRequested = true
    }
  }

  override fun retry() {
    retrySubject.onNext(Unit)
  }

  /**
   * StateLoading is emitted before the use case result. onErrorReturn turns a failure into a final
   * StateError rather than sending an error into the outer flatMap.
   */
  private fun createStateStream(): Observable<StateBase> {
    return userUseCase.currentBeneficiaries
        .toObservable()
        .map { mapBeneficiaries(it) }
        .onErrorReturn { toErrorState(it) }
        .startWith(StateLoading)

  }

  private fun mapBeneficiaries(it: Optional<BeneficiaryList>): StateBase {
    return StateSuccess(it.get())
  }

  private fun toErrorState(error: Throwable): StateBase {
    Timber.e(error)
    val defaultMessage = R.string.server_error
    return when (error) {
      is ApiException -> {
        val apiError = error.apiError
        // A 401 status also calls disconnect() before the error state is built; other codes only
        // pick the message resource.
        when (apiError.statusCode) {
          401 -> disconnect()
        }
        StateError(intMessage = error.getResId(defaultMessage))
      }
      is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
      else -> StateError(intMessage = defaultMessage)
    }
  }
}
