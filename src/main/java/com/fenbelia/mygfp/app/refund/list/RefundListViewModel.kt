/*
 * Loads the refund list as a stream of view states and handles navigation for the list screen. A
 * single subscription made in init sends each trigger through WhenTransformerFactory with
 * retrySubject into a fresh load. Each load emits loading first, then success or error. retry
 * pushes triggers into retrySubject, and init calls it once to start the first load.
 */
package com.fenbelia.mygfp.app.refund.list

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import io.reactivex.Observable
import io.reactivex.Observable.just
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.refund.RefundUseCase
import com.memoizrlabs.retrooptional.Optional

class RefundListViewModel(
    router: Router,
    private val refundUseCase: RefundUseCase
) : BaseViewModel(refundUseCase, router), RefundListViewModelInput{

    private val retrySubject = PublishSubject.create<Unit>()

    init {
        addDisposable(
            just(Unit)
                .compose(WhenTransformerFactory.create(retrySubject))
                .flatMap { loadRefunds() }
                .subscribeWith(BaseSubscriber())
        )
        // This must follow the subscription above: PublishSubject does not replay, so an earlier
        // emission would be lost.
        retry()
    }

    /**
     * startWith makes StateLoading the first state of every load. onErrorReturn turns a failure
     * into an error state and completes this inner stream, so the outer subscription survives and
     * later retries still work.
     */
    private fun loadRefunds(): Observable<StateBase> {
        return refundUseCase.getRefund()
            .toObservable()
            .map(::mapRefundSuccess)
            .onErrorReturn(::mapRefundError)
            .startWith(StateLoading)
    }

    private fun mapRefundSuccess(refundOptional: Optional<Refund>)
            : StateBase {
        return StateSuccess(refundOptional.get())
    }

    /**
     * Logs the failure and maps it to an error state. API errors carry the server message;
     * availability errors and all other errors carry a string resource.
     */
    private fun mapRefundError(error: Throwable)
            : StateBase {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                // An unauthorized response ends the session
                error.apiError.statusCode?.apply {
                    // A null status code skips this check. On 401 the error state is still
                    // returned after the navigation to login.
                    if (this == 401) {
                        disconnect()
                        router.newRootScreen("login_screen")
                    }
                }
                StateError(
                    message = error.apiError.error.message
                )
            }
            is ServiceAvailabilityException -> {
                StateError(
                    intMessage = error.messageError
                )
            }
            else -> {
                StateError(
                    intMessage = R.string.refund_list_error
                )
            }
        }
    }

    override val input: RefundListViewModelInput
        get() = this

    /**
     * Passes the refund detail as data to the refund detail screen.
     */
    override fun openRefundDetail(refund: RefundDetail) {
        router.navigateTo("refund_detail_screen", refund)
    }

    override fun retry() {
        retrySubject.onNext(Unit)
    }
}
