/*
 * Loads the user's affiliations and turns each load into view states. A load emits loading first,
 * then either success with a map of company label to affiliations that are still active, or an
 * error that carries a string resource. Loads are triggered through retrySubject. The init block
 * subscribes the trigger chain before calling retry() once, and each trigger that gets through
 * becomes a separate load through flatMap.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import com.fenbelia.mygfp.data.model.affiliation.AffiliationList
import app.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.support.parseDate
import com.memoizrlabs.retrooptional.Optional
import timber.log.Timber
import java.net.HttpURLConnection

class AffiliationListViewModel(
    router: Router,
    private val userUseCase: UserUseCase) :
    BaseViewModel(userUseCase, router),
    AffiliationListViewModelInput{

    // region property
    private val retrySubject = PublishSubject.create<Unit>()
    // endregion

    // region init
    init {
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create(retrySubject))
                .flatMap(this::loadAffiliationStates)
                .subscribeWith(BaseSubscriber())
        )

        // This must follow the subscription above, or this first trigger would be dropped.
        retry()
    }

    // endregion

    //-----------------------------------------------------------------------------
    // region AffiliationInput
    //-----------------------------------------------------------------------------
    override val input: AffiliationListViewModelInput
        get() = this
    //-----------------------------------------------------------------------------
    // endregion

    //-----------------------------------------------------------------------------
    // region Load view state
    //-----------------------------------------------------------------------------
    private fun loadAffiliationStates(unit: Unit): Observable<StateBase> =
        buildAffiliationStream()

    /**
     * onErrorReturn sits after map, so failures in toViewState also become error states. The inner
     * stream then completes normally instead of ending the outer retry chain. startWith puts
     * StateLoading before the result.
     */
    private fun buildAffiliationStream(): Observable<StateBase> =
        userUseCase.getAffiliations()
            .toObservable()
            .map(this::toViewState)
            .onErrorReturn(this::toErrorState)
            .startWith(StateLoading)

    //-----------------------------------------------------------------------------
    // endregion

    //------------------------------------------------------------------------------
    // region private methods
    //------------------------------------------------------------------------------
    private fun toViewState(opt: Optional<AffiliationList>): StateBase {
        // An absent optional gives an empty map, which the controller shows as the placeholder.
        val mapAffiliation = mutableMapOf<String, List<Affiliation>>()
        if (opt.isPresent) {
            val listAffiliation = opt.get().affiliations
            // distinctBy keeps first-appearance order and mutableMapOf keeps insertion order, so
            // labels [B, A, B] give the keys B then A.
            for (companyLabel in listAffiliation.distinctBy { it.companyLabel }.map {it.companyLabel}) {
                mapAffiliation[companyLabel] = listAffiliation
                    .filter { it.companyLabel == companyLabel }
                    .filter { it.outgoingDate?.parseDate()?.isAfterNow ?: true }
            }
        }
        return StateSuccess(mapAffiliation)
    }

    private fun toErrorState(error: Throwable): StateBase {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                // A 401 response calls disconnect(), and the error state is still returned.
                if (error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    disconnect()
                }
                StateError(
                    message = error.apiError.error.message,
                    intMessage = error.getResId(R.string.server_error)
                )
            }
            is ServiceAvailabilityException -> StateError(
                intMessage = error.messageError
            )
            else -> StateError(
                intMessage = R.string.affiliation_list_error
            )
        }
    }
    //------------------------------------------------------------------------------
    // endregion

    // region method
    fun retry() {
        retrySubject.onNext(Unit)
    }
    // endregion
}
