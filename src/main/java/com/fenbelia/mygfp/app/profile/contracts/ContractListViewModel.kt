/*
 * Loads the user's contracts, groups them by company label and emits each load as states:
 * StateLoading first, then StateSuccess with the grouped map or a StateError. The init block
 * subscribes once to a pipeline gated by retrySubject, with results going to BaseSubscriber. It
 * then calls retry(), so the first load and every later retry both run through observeContracts.
 */
package com.fenbelia.mygfp.app.profile.contracts

import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.support.parseDate
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.contracts.Contract
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ContractListViewModel(router: Router, userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), ContractListViewModelInput {

    private val retrySubject: PublishSubject<Unit> = PublishSubject.create()

    private val useCase = userUseCase
    private val nullCompanyLabel:String = ""

    init {
        addDisposable(
                Observable.just(Unit)
                        .compose(WhenTransformerFactory.create(retrySubject))
                        .flatMap { observeContracts() }
                        .subscribeWith(BaseSubscriber())
        )

        // This runs after the subscription because a PublishSubject only delivers to subscribers
        // it already has, so an earlier emission would be lost.
        retry()
    }

    override val input: ContractListViewModelInput
        get() = this

    fun retry() {
        retrySubject.onNext(Unit)
    }

    private fun observeContracts(): Observable<StateBase> {
        return useCase.contracts()
                .toObservable()
                .map { optional ->
                    val mapContracts = LinkedHashMap<String, List<Contract>>()
                    if (optional.isPresent) {
                        val contractList = optional.get().contractSubscribed
                        // Example: A (label X, position 1, no outgoing date), B (label X, position
                        // 2) and C (label Y, position 1, outgoing date past) give labels [X, Y]
                        // and the map {X: [A], Y: []}. The controller skips the empty group.
                        val contractFiltered = contractList
                                .distinctBy { it.companyLabel }
                                .map { it.companyLabel }
                        contractFiltered.forEach { label ->
                            val companyLabel = label?:nullCompanyLabel
                            // contracts of this label with no outgoing date or one still to come, family position 1
                            val filteredContracts = contractList.filter {
                                // The filter compares the raw label, so unlabelled contracts go
                                // under the nullCompanyLabel key. A date that is null, or that
                                // parses to null, counts as current through the fallback to true.
                                it.companyLabel == label &&
                                        (it.outgoingDate?.let { date -> date.parseDate() }?.isAfterNow ?: true) &&
                                        it.familyPosition == 1
                            }
                            mapContracts[companyLabel] = filteredContracts
                        }
                    }
                    StateSuccess(mapContracts) as StateBase
                }
                .onErrorReturn {
                    Timber.e(it)
                    when (it) {
                        is ApiException -> {
                            // A 401 status also calls disconnect() before the error state is
                            // returned.
                            if (it.apiError.statusCode == 401) disconnect()
                            StateError(
                                    message = it.apiError.error.message,
                                    intMessage = it.getResId(R.string.server_error)
                            )
                        }

                        is ServiceAvailabilityException -> StateError(
                                intMessage = it.messageError
                        )

                        else -> StateError(intMessage = R.string.affiliation_list_error)

                    }

                }
                .startWith(StateLoading)

    }
}
