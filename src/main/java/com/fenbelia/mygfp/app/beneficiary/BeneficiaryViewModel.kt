package com.fenbelia.mygfp.app.beneficiary

import com.fenbelia.mygfp.app.common.BaseViewModel
import support.RetryTrigger
import app.support.StateBase
import app.support.StateError
import support.StateLoading
import app.support.StateSuccess
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import m6.b_2
import qb.f_2
import t5.j_2
import ub.a_2
import v4.c_2
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList

class BeneficiaryViewModel constructor(router: f_2, private val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), BeneficiaryViewModelInput {

  private var initialRequested: Boolean = false
  private val retrySubject: b_2<Unit> = b_2.p0()

  init {
    j_2.P(Unit)
        .p(RetryTrigger.of(retrySubject))
        .I { createStateStream() }
        .f0(BaseViewModel.BaseSubscriber())
        .let { addDisposable(it) }
  }

  override val input: BeneficiaryViewModelInput
      get() = this

  // Only the first call triggers a load.
  override fun loadOnce() {
    if (!initialRequested) {
      // retry runs before the flag is set, so if it throws, a later loadOnce tries again.
      retry()
      initialRequested = true
    }
  }

  override fun retry() {
    // Emits on retrySubject, which the stream built in init listens to.
    retrySubject.onNext(Unit)
  }

  private fun createStateStream(): j_2<StateBase> {
    return userUseCase.currentBeneficiaries
        .n()
        .R { mapBeneficiaries(it) }
        .U { toErrorState(it) }
        .Y(StateLoading)

  }

  private fun mapBeneficiaries(it: c_2<BeneficiaryList>): StateBase {
    return StateSuccess(it.c())
  }

  private fun toErrorState(error: Throwable): StateBase {
    a_2.c(error)
    val defaultMessage = R.string.server_error
    // ApiException resolves its own message with server_error as the default; other failures fall
    // back to server_error.
    return when (error) {
      is ApiException -> {
        val apiError = error.apiError
        when (apiError.statusCode) {
          // A 401 also calls disconnect, yet an error state is still returned.
          401 -> disconnect()
        }
        StateError(intMessage = error.getResId(defaultMessage))
      }
      is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
      else -> StateError(intMessage = defaultMessage)
    }
  }
}
