package com.fenbelia.mygfp.app.hospitalizationkind

import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.R
import qb.Router

class HospitalizationKindViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val requestCode: Int
) : BaseViewModel(router = router), HospitalizationKindViewModelInput {

    /**
     * Each emission on this subject starts a new load.
     */
    private val retrySubject = m6.b_2.create<Unit>()

    init {
        // The chain is subscribed before retry() below, so the first signal is not emitted with no
        // subscriber.
        addDisposable(
            t5.j_2.just(Unit)
                .p(WhenTransformerFactory.create(retrySubject))
                .I(::loadTypes)
                .subscribeWith(BaseSubscriber())
        )

        // Starts the initial load.
        retry()
    }

    override val input: HospitalizationKindViewModelInput
        get() = this

    override fun selectType(type: HospitalizationType) {
        router.d(requestCode, type)
    }

    override fun retry() {
        retrySubject.onNext(Unit)
    }

    private fun loadTypes(it: Unit) = createStateStream()

    /**
     * Each load emits StateLoading first, then one success or error state.
     */
    private fun createStateStream(): t5.j_2<StateBase> =
        formUseCase.hospitalizationTypes()
            .n()
            .R(::mapToSuccessState)
            .U(::mapToErrorState)
            .startWith(StateLoading)

    /**
     * Expects the result to hold HospitalizationTypes; its list becomes the success data.
     */
    private fun mapToSuccessState(it: v4.c_2<*>): StateBase =
        StateSuccess((it.c() as HospitalizationTypes).list)

    /**
     * A 401 also calls disconnect() but still yields an error state; the message falls back to
     * server_error.
     */
    private fun mapToErrorState(it: Throwable): StateBase {
        ub.a_2.c(it)
        return when (it) {
            is ApiException -> {
                if (it.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(it.apiError.error.message, it.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException -> {
                StateError(intMessage = it.messageError)
            }
            else -> {
                StateError(intMessage = R.string.server_error)
            }
        }
    }
}
