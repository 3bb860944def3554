/*
 * Loads hospitalization types and exposes them to the activity as a stream of loading, success and
 * error states. The load is composed with a transformer driven by the retry subject. The init
 * block subscribes first and then calls retry once, which emits on that subject. Selecting a type
 * exits through the router and returns the type under the request code.
 */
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
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class HospitalizationKindViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val requestCode: Int
) : BaseViewModel(router = router), HospitalizationKindViewModelInput {

    private val retrySubject = PublishSubject.create<Unit>()

    init {
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create(retrySubject))
                .flatMap(::loadTypes)
                .subscribeWith(BaseSubscriber())
        )

        // This call must come after the subscription above, because a PublishSubject drops values
        // emitted before anyone subscribes.
        retry()
    }

    override val input: HospitalizationKindViewModelInput
        get() = this

    override fun selectType(type: HospitalizationType) {
        router.exitWithResult(requestCode, type)
    }

    override fun retry() {
        retrySubject.onNext(Unit)
    }

    private fun loadTypes(it: Unit) = createStateStream()

    /**
     * Each load emits StateLoading first and then a success or error state. onErrorReturn turns a
     * failure into a last error item, so the outer retry stream is not terminated.
     */
    private fun createStateStream(): Observable<StateBase> =
        formUseCase.getHospitalizationTypes()
            .map(::mapToSuccessState)
            .onErrorReturn(::mapToErrorState)
            .startWith(StateLoading)

    /**
     * Unwraps the list held in the use case's HospitalizationTypes result.
     */
    private fun mapToSuccessState(it: Optional<*>): StateBase =
        StateSuccess((it.get() as HospitalizationTypes).list)

    private fun mapToErrorState(it: Throwable): StateBase {
        Timber.e(it)
        return when (it) {
            is ApiException -> {
                // A 401 status also calls disconnect before the error state is returned.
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
