package app.dradetia.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.o_2
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import io.reactivex.observers.b_2
import org.joda.time.DateTime
import qb.f_2
import t5.j_2

class TpCardsViewModel(
        router: f_2,
        private val useCase: UserUseCase
) : BaseViewModel(useCase, router), TpCardsViewModelInput, TpCardsViewModelOutput {

    override val input: TpCardsViewModelInput
        get() = this

    override val output: TpCardsViewModelOutput
        get() = this

    override val state: LiveData<StateBase>
        get() = stateLiveData

    /**
     * Null until a domains load succeeds; only this class can set it.
     */
    var domains: ApiTpCardsDomains? = null
        private set

    override fun refresh() {
        refreshSubject.onNext(Unit)
    }

    private val refreshSubject: m6.b_2<Unit> = m6.b_2.p0()

    private inner class StateObserver : b_2<StateBase>() {
        override fun onNext(stateBase: StateBase) {
            stateLiveData.h(stateBase)
        }

        override fun onError(e: Throwable) {
            // Any error reaching the observer shows the generic server error.
            stateLiveData.h(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {}
    }

    private val stateLiveData: o_2<StateBase> = o_2()

    init {
        // Each refresh runs these steps in order: the coverage check, the informations load only
        // when covered, then the domains load only when informations succeeded.
        addDisposable(refreshSubject.S(w5.a_2.a())
                .I { hasSubscribedContracts() }
                .I { isSubscriber ->
                    if (isSubscriber) {
                        loadInformations()
                    } else {
                        // Uncovered users skip both loads and get a success state carrying
                        // TpCardsNotCovered.
                        j_2.P<StateBase>(StateSuccess(TpCardsNotCovered))
                    }
                }
                .I { state ->
                    val stateSuccess = state as? StateSuccess<*>
                    // Any state other than a successful informations list passes through
                    // unchanged.
                    if (stateSuccess?.data is TpCardsInformationsList) {
                        (stateSuccess.data as TpCardsInformationsList).list.loadDomains()
                    } else j_2.P(state)
                }
                .B { viewState.h(StateHidden.instance) }
                .U(::manageError)
                .f0(StateObserver()))
    }

    // Covered when a contract in family position 1 has no outgoing date or one still to come
    private fun hasSubscribedContracts(): j_2<Boolean> {
        // An unsuccessful contracts response counts as not covered, not as an error.
        return useCase.subscribedContracts.n()
                .R { contracts ->
                    if (!contracts.d()) false
                    else contracts.c()?.list?.any { it.familyPosition == 1 && (it.outgoingDate == null || it.outgoingDate!! > DateTime.now()) } ?: false
                }
    }

    private fun loadInformations(): j_2<StateBase> {
        return useCase.tpCardsInformations
                .n()
                .R { informations ->
                    if (!informations.d()) {
                        // A failed response is thrown as an error instead of becoming a state.
                        throw ThrowableException(ThrowableError(Throwable()))
                    } else {
                        StateSuccess(TpCardsInformationsList(informations.c().dradeTiaInformations))
                    }
                }
    }

    private fun List<ApiDradeTiaInformations>.loadDomains(): j_2<StateBase> {
        return useCase.tpCardsDomains
                .n()
                .R { domains ->
                    if (!domains.d()) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    } else {
                        // Domains are stored before the state is emitted, so anything reacting to
                        // that state can read them.
                        this@TpCardsViewModel.domains = domains.c()
                        StateSuccess(TpCardsInformationsList(this@loadDomains))
                    }
                }
    }

    private fun manageError(error: Throwable): StateBase {
        ub.a_2.c(error)
        val defaultError = R.string.server_error
        return when (error) {
            is ApiException -> {
                // A 401 also disconnects the user before the error state is built.
                if (error.apiError.statusCode == 401) disconnect()
                StateError(
                        errorMessage = error.apiError.error.message,
                        intMessage = error.getResId(defaultError)
                )
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = defaultError)
        }
    }
}
