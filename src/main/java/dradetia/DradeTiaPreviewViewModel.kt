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
import m6.b_2
import org.joda.time.DateTime
import qb.f_2
import t5.j_2
import ub.a_2
import v4.c_2
import java.io.File

class DradeTiaPreviewViewModel (router: f_2, private val useCase: UserUseCase) : BaseViewModel(useCase, router), DradeTiaPreviewViewModelInput {

    override val input: DradeTiaPreviewViewModelInput
        get() = this

    /**
     * Once set, this flag is never cleared, so only the first onRetryRequested call emits.
     */
    private var retryScheduled: Boolean = false
    private val retrySubject = b_2.p0<Unit>()

    /**
     * Built once at construction. When coverage is false, an empty StateSuccess is emitted and the
     * card is not loaded.
     */
    init {
        j_2.P(Unit)
            .p(
                WhenTransformerFactory
                    .instance
                    .create<Unit>(retrySubject)
            )
            .I { observeCoverage().I { isCovered -> if (isCovered) loadDradeTia() else j_2.P(StateSuccess()) } }
            .f0(BaseSubscriber())
            .also(::addDisposable)
    }

    override fun onRetryRequested() {
        if (retryScheduled) return
        retry()
        retryScheduled = true
    }

    /**
     * Emits without the once-only guard that onRetryRequested applies.
     */
    fun retry() {
        retrySubject.onNext(Unit)
    }

    // Covered when a contract at family position 1 has no outgoing date or one still in the future
    private fun observeCoverage() = useCase.getContractsSubscribed()
        .n()
        .R { subscribedContract ->
            if(!subscribedContract.d()) return@R false

            val item = subscribedContract.c() ?: return@R false
            // A missing item or list counts as not covered.
            val contracts = item.list ?: return@R false

            contracts.any { result ->
                val outgoingDate = result.outgoingDate

                    // A contract at position 2 never counts, even with no outgoing date.
                    result.familyPosition == 1 && (
                            outgoingDate == null ||
                                    outgoingDate > DateTime.now()
                            )
            }
        }

    /**
     * Throwables are turned into a state by transformToErrorState; StateLoading is passed to Y.
     */
    private fun loadDradeTia() = useCase.dradeTia()
            .n()
            .R { transformToDradeTiaState(it) }
            .w()
            .U(::transformToErrorState)
            .Y(StateLoading)

    /**
     * A result with no file is still a success, just without a document.
     */
    private fun transformToDradeTiaState(documentFile: c_2<File>): StateBase =
            if (documentFile.d()) StateSuccess(documentFile.c()) else StateSuccess()

    private fun transformToErrorState(throwable: Throwable): StateBase {
        a_2.c(throwable)
        // Message used for throwables that are neither ApiException nor
        // ServiceAvailabilityException.
        var resError = R.string.tp_card_error

        return when (throwable) {
            is ApiException -> {
                // A 401 disconnects before the error state is returned.
                if (throwable.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(error = throwable.apiError.error.message, intMessage = throwable.getResId(resError))
            }
            is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
            else -> StateError(intMessage = resError)
        }
    }
}
