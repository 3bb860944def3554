/*
 * Holds the state of a password-recovery start form and sends it to UserUseCase. The view writes
 * the id and ssNumber into two subjects that it reaches through the input interface. Their latest
 * values are combined into an InitPasswordRecoveryCommand, passed through a transformer built from
 * send, and validated. The use-case call then turns each valid command into loading, success or
 * error states. Those states reach the view through BaseSubscriber, while invalid fields are
 * posted to viewState.
 */
package app.recovery.init

import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.memoizrlabs.retrooptional.Optional
import ru.terrakok.cicerone.Router
import timber.log.Timber

class InitPasswordRecoveryViewModel(router: Router, private val userUseCase: UserUseCase): BaseViewModel(userUseCase, router), InitPasswordRecoveryViewModelInput {

    /**
     * Both subjects start at an empty string, so combineLatest has a value from each right away,
     * and a field the user never touched reads as blank.
     */
    private val ssNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val id: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    val send: PublishSubject<Unit> = PublishSubject.create()

    init {
        // Because initPassword uses onErrorReturn, a failed request does not end this chain.
        // flatMap lets a later request start while an earlier one is still pending.
        addDisposable(Observable
            .combineLatest(id, ssNumber, BiFunction(::createCommand))
            .compose(WhenTransformerFactory.create(send))
            .filter{ form -> validateForm(form) }
            .flatMap { command -> initPassword(command) }
            .subscribeWith(BaseSubscriber()))
    }

    private fun initPassword(command: InitPasswordRecoveryCommand): Observable<StateBase> {
        return userUseCase.initPasswordRecovery(command)
            .toObservable()
            .map { toSuccessState(it) }
            .onErrorReturn { toErrorState(it) }
            .startWith(StateLoading)
    }

    private fun toSuccessState(it: Optional<*>): StateBase {
        return StateSuccess(it.get())
    }

    /**
     * A 401 ApiException both calls disconnect() and yields a StateError. Other failures map to a
     * message resource, falling back to R.string.server_error.
     */
    private fun toErrorState(it: Throwable): StateBase {
        Timber.e(it)
        return when (it) {
            is ApiException -> {
                if (it.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(it.apiError.error.message, it.getResId())
            }
            is ServiceAvailabilityException -> {
                StateError(intMessage = it.messageError)
            }
            else -> {
                StateError(intMessage = R.string.server_error)
            }
        }
    }

    override val input: InitPasswordRecoveryViewModelInput get() = this

    override fun getSsNumber(): BehaviorSubject<String> = ssNumber

    override fun getId(): BehaviorSubject<String> = id

    /**
     * Both checks always run, so two blank fields post two StateInvalid values, ID first. For
     * example, login "" and ssNumber "12" post one value for ID and return false.
     */
    private fun validateForm(command: InitPasswordRecoveryCommand): Boolean {
        var valid = true

        if (command.login.isEmpty()) {
            valid = false
            viewState.setValue(StateInvalid(FormField.ID.name, R.string.form_should_not_be_blank))
        }

        if (command.ssNumber.isEmpty()) {
            valid = false
            viewState.setValue(StateInvalid(FormField.SSNUMBER.name, R.string.form_should_not_be_blank))
        }

        return valid
    }

    companion object {
        private fun createCommand(id: String, ssNumber: String): InitPasswordRecoveryCommand {
            return InitPasswordRecoveryCommand(id, ssNumber)
        }
    }
}
