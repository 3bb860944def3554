/*
 * Drives the message list screen. Each retry signal loads messages through FormUseCase and emits
 * view states, starting with StateHidden and ending in either the non-archived messages or an
 * error state. The pipeline is subscribed once in init, and retry() only pushes a signal into it,
 * so every reload reuses that single subscription. A 401 API error also calls disconnect() before
 * its error state is emitted.
 */
package chat

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.message.MessageState
import app.deposit.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory

internal class ChatViewModel(router: Router, private val formUseCase: FormUseCase) : BaseViewModel(formUseCase, router),
    ChatViewModelInput {

    /**
     * A PublishSubject keeps no past values, so only signals sent after the subscription in init
     * reach the pipeline.
     */
    private val retrySubject = PublishSubject.create<Unit>()

    init {
        // This subscription must exist before the retry() call below, or the first signal would be
        // dropped and nothing would load. flatMap starts a new load per signal without cancelling
        // one still running, so overlapping retries can interleave their states.
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create(retrySubject))
                .flatMap { loadMessages() }
                .subscribeWith(BaseSubscriber())
        )

        // Trigger first initialization.
        retry()
    }

    /**
     * The cast to MessageList throws if the value has another type. onErrorReturn then catches
     * that throw like a failed request and turns it into the generic error state.
     */
    private fun loadMessages(): Observable<StateBase> {
        return formUseCase.getMessages()
            .map<StateBase> { opt ->
                StateSuccess((opt.value as MessageList).messages.filter { it.state != MessageState.Archived })
            }
            .onErrorReturn { it.mapErrorState() }
            .startWith(StateHidden)

    }

    private fun Throwable.mapErrorState(): StateBase {
        Timber.e(this)
        return when (this) {
            is ApiException -> {
                // A 401 disconnects the session but still falls through to return the error state
                // built from the API message.
                if (apiError.statusCode == 401){
                    disconnect()
                }
                StateError(message = apiError.error.message)
            }
            is ServiceAvailabilityException -> StateError(intMessage = messageError)
            else -> StateError(intMessage = R.string.messaging_list_error)
        }
    }

    override fun navigateToContactRequest() {
        router.navigateTo("request_contact_screen")
    }

    override fun retry() {
        retrySubject.onNext(Unit)
    }

    override val input: ChatViewModelInput
        get() = this
}
