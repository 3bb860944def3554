/*
 * Checks whether the user holds a still-active contract at family position 1, and only then loads
 * a document file. The outcome becomes loading, success or error states for BaseSubscriber. The
 * pipeline is built once in init and registered with addDisposable. retrySubject is handed to the
 * WhenTransformerFactory transformer, and each value that transformer emits runs a fresh coverage
 * check.
 */
package dradetia

import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import ru.terrakok.cicerone.Router
import timber.log.Timber
import java.io.File

class DradeTiaPreviewViewModel (router: Router, private val useCase: UserUseCase) : BaseViewModel(useCase, router), DradeTiaPreviewViewModelInput {

    override val input: DradeTiaPreviewViewModelInput
        get() = this

    private var retryScheduled: Boolean = false
    /**
     * Declared above init so it already exists when the pipeline is built; a PublishSubject keeps
     * no value, so an emission with no subscriber is lost.
     */
    private val retrySubject = PublishSubject.create<Unit>()

    init {
        Observable.just(Unit)
            .compose(
                WhenTransformerFactory
                    .create<Unit, Unit>(retrySubject)
            )
            .flatMap { observeCoverage().flatMap { isCovered -> if (isCovered) loadDradeTia() else Observable.just<StateBase>(StateSuccess<File>()) } }
            .subscribeWith(BaseSubscriber())
            .also(::addDisposable)
    }

    override fun onRetryRequested() {
        // The flag is set only here and never cleared, so later calls return early; calling
        // retry() directly skips this guard.
        if (retryScheduled) return
        retry()
        retryScheduled = true
    }

    fun retry() {
        retrySubject.onNext(Unit)
    }

    // Covered when a contract at family position 1 has no outgoing date or one still in the future
    private fun observeCoverage() = useCase.subscribedContracts
        .toObservable()
        .map R@{ subscribedContract ->
            if(!subscribedContract.isPresent) return@R false

            // A present Optional holding null, a null list or an empty list all mean not covered.
            // A position 1 contract whose outgoingDate was yesterday also gives false.
            val item = subscribedContract.get() ?: return@R false
            val contracts = item.list ?: return@R false

            contracts.any { result ->
                val outgoingDate = result.outgoingDate

                    result.familyPosition == 1 && (
                            outgoingDate == null ||
                                    outgoingDate > DateTime.now()
                            )
            }
        }

    /**
     * onErrorReturn turns a failure into a single StateError value instead of an error signal, and
     * startWith makes StateLoading the first value.
     */
    private fun loadDradeTia() = useCase.dradeTia()
            .toObservable()
            .map { transformToDradeTiaState(it) }
            .distinctUntilChanged()
            .onErrorReturn(::transformToErrorState)
            .startWith(StateLoading)

    private fun transformToDradeTiaState(documentFile: Optional<File?>): StateBase =
            if (documentFile.isPresent) StateSuccess(documentFile.get()) else StateSuccess<File>()

    private fun transformToErrorState(throwable: Throwable): StateBase {
        Timber.w(throwable)
        var resError = R.string.tp_card_error

        return when (throwable) {
            is ApiException -> {
                // disconnect runs on a 401, yet a StateError is still returned with the API
                // message and a resource that getResId picks from the default.
                if (throwable.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(message = throwable.apiError.error.message, intMessage = throwable.getResId(resError))
            }
            is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
            else -> StateError(intMessage = resError)
        }
    }
}
