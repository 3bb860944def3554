/*
 * Drives the message detail screen. On creation it fetches the message's attached document, and if
 * the message is unread it asks the server to mark it read. The load goes to BaseSubscriber and
 * status changes go to events, so the two results reach the UI through separate streams. The load
 * is composed with retrySubject via WhenTransformerFactory, and retry() pushes into that subject.
 * Errors from either call become StateError through toErrorState.
 */
package detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

/**
 * Loads the message's document into viewState (StateHidden while loading, then StateSuccess with
 * the file, or null without one) and reports state changes through events (StateSuccess carries the
 * new state). An unread message is marked read when opened.
 */
class MessageDetailViewModel(
    private val message: Message,
    router: Router,
    private val formUseCase: FormUseCase
) : BaseViewModel(formUseCase, router), MessageDetailViewModelInput {

    override val input: MessageDetailViewModelInput
        get() = this

    private val eventsLiveData = MutableLiveData<StateBase>()

    val events: LiveData<StateBase>
        get() = eventsLiveData

    private val retrySubject = PublishSubject.create<Unit>()

    init {
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create<Unit, Unit>(retrySubject))
                .flatMap { loadFile() }
                .subscribeWith(BaseSubscriber())
        )
        // Called only after the subscription above exists, because a PublishSubject drops values
        // sent before anyone subscribes.
        retry()

        // Only an Unread message triggers an update; a message in any other state sends no call
        // when opened.
        if (message.state == MessageState.Unread) {
            changeState(MessageState.Read)
        }
    }

    private fun loadFile(): Observable<StateBase> {
        // An empty Optional becomes StateSuccess(null), the no-document case. Errors are turned
        // into a value inside the flatMap, so they do not end the outer stream and a later retry
        // can still emit.
        return formUseCase.downloadMessageFile(message.documentId)
            .map<StateBase> { StateSuccess(if (it.isPresent) it.get() else null) }
            .onErrorReturn { it.toErrorState(R.string.tp_card_error) }
            .startWith(StateHidden)
    }

    override fun retry() {
        retrySubject.onNext(Unit)
    }

    /**
     * Each call adds its own subscription, so repeated calls run side by side. postValue lets
     * results arrive from whatever thread the use case emits on, and StateHidden goes out first.
     */
    override fun changeState(state: MessageState) {
        addDisposable(
            formUseCase.updateMessageStatus(MessageStatusUpdateCommand(message.documentId, state.name))
                .map<StateBase> { StateSuccess(state) }
                .onErrorReturn { it.toErrorState(R.string.generic_error) }
                .startWith(StateHidden)
                .subscribe { eventsLiveData.postValue(it) }
        )
    }

    /**
     * Logs the error, then chooses the message: an ApiException keeps the server's text plus a
     * fallback resource, a ServiceAvailabilityException uses messageError, and anything else uses
     * the given default.
     */
    private fun Throwable.toErrorState(defaultError: Int): StateBase {
        Timber.e(this)
        return when (this) {
            is ApiException -> {
                // A 401 ends the session
                if (apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(message = apiError.error.message, intMessage = getResId(defaultError))
            }
            is ServiceAvailabilityException -> StateError(intMessage = messageError)
            else -> StateError(intMessage = defaultError)
        }
    }
}
