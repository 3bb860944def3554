/*
 * Loads the user's secondary beneficiaries, turns each load into view states, and returns the
 * beneficiary the user picks to the screen that asked for one. The pipeline built in init runs
 * beneficiaryStates for each signal that passes the transformer created from retrySubject, and
 * retry pushes those signals. Every load first emits StateHidden, then either the list or a mapped
 * error. selectBeneficiary ends the screen through the router, tagged with requestCode.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BeneficiaryListViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val requestCode: Int
) : BaseViewModel(userUseCase, router), BeneficiaryListViewModelInput {

    /**
     * The view model serves as its own input, so view calls land directly on retry and
     * selectBeneficiary.
     */
    override val input: BeneficiaryListViewModelInput
        get() = this

    private val retrySubject = PublishSubject.create<Unit>()

    init {
        Observable.just(Unit)
            .compose(WhenTransformerFactory.create(retrySubject))
            .flatMap { beneficiaryStates() }
            .subscribeWith(BaseSubscriber())
            .apply { addDisposable(this) }

        // This must run after the subscription above. A PublishSubject does not replay, so a
        // signal sent earlier would be lost and nothing would load.
        retry()
    }

    private fun beneficiaryStates(): Observable<StateBase> = this.userUseCase.getSecondaryBeneficiaries()
        .toObservable()
        .map { it.toSuccessState() }
        .onErrorReturn { it.toErrorState() }
        .startWith(StateHidden)

    override fun retry() {
        retrySubject.onNext(Unit)
    }

    override fun selectBeneficiary(beneficiary: Beneficiary) {
        router.exitWithResult(requestCode, beneficiary)
    }

    private fun Optional<BeneficiaryList>.toSuccessState(): StateBase = StateSuccess(this.get())

    /**
     * Transform an Error into a ViewState
     * @receiver Throwable
     * @return StateBase Error
     */
    private fun Throwable.toErrorState(): StateBase {
        Timber.e(this)

        return when (this) {
            is ApiException -> {
                // A null status code skips this step. A 401 also disconnects the user, but the
                // error state is still returned.
                this.apiError.statusCode?.let {
                    if (it == 401) this@BeneficiaryListViewModel.disconnect()
                }

                StateError(
                    this.apiError.error.message,
                    this.getResId(R.string.server_error)
                )
            }
            is ServiceAvailabilityException -> StateError(intMessage = this.messageError)
            else -> StateError(intMessage = R.string.beneficiary_error)
        }
    }
}
