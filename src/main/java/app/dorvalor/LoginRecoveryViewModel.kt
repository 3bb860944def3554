/*
 * Turns four form inputs into a login recovery request and maps the outcome to view states.
 * Whenever the name, birthDate, ssNumber or zipCode subject changes, the four values are combined
 * into a fresh LoginRecoveryCommand, and a transformer built from send decides which commands go
 * on. Each command that passes is validated, with bad fields reported through viewState. Only
 * valid commands reach userUseCase.recoverLogin, whose stream emits StateHidden first and then a
 * success or error state. The whole chain ends in a BaseSubscriber that is registered through
 * addDisposable.
 */
package app.dorvalor

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import ru.terrakok.cicerone.Router
import timber.log.Timber

class LoginRecoveryViewModel(
    router: Router, private val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), LoginRecoveryViewModelInput {

    /**
     * Sentinel birth date: 1 January 1900, keeping the time of day at which the view model was
     * built. birthDate starts as this same string, so a value the user never changed compares
     * equal in validateCommand.
     */
    private val defaultBirthDate = DateTime().withYear(1900).withMonthOfYear(1).withDayOfMonth(1)

    // Input
    override val name: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    override val birthDate: BehaviorSubject<String> = BehaviorSubject.createDefault(defaultBirthDate.toString())

    override val ssNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    override val zipCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    val send: PublishSubject<Unit> = PublishSubject.create()

    override val input: LoginRecoveryViewModelInput
        get() = this

    init {
        // combineLatest waits until all four subjects have a value, and their defaults supply one
        // from the start.
        val createCommand = Observable.combineLatest(name, birthDate, ssNumber, zipCode, Function4(this::createCommand))

        // flatMap does not cancel a running request, so a second command let through by send runs
        // alongside the first.
        val tapToSend = createCommand
            .compose(WhenTransformerFactory.create(send))
            .filter(this::validateCommand)
            .flatMap(this::requestLogin)

            .subscribeWith(BaseSubscriber())
        addDisposable(tapToSend)
    }

    private fun createCommand(surName: String, birthDate: String, ssNumber: String, zipcode: String): LoginRecoveryCommand {
        return LoginRecoveryCommand(surName, birthDate, ssNumber, zipcode)
    }

    private fun validateCommand(command: LoginRecoveryCommand): Boolean {

        // Checks do not stop at the first failure, so each bad field posts its own StateInvalid,
        // in the order name, ssNumber, zipCode, birthDate.
        var isValidate = true

        if (command.surName.isEmpty()) {
            viewState.setValue(StateInvalid(LoginRecoveryField.NAME.name, R.string.form_should_not_be_blank))
            isValidate = false
        }

        if (command.ssNumber.isEmpty()) {
            viewState.setValue(StateInvalid(LoginRecoveryField.SSNUMBER.name, R.string.form_should_not_be_blank))
            isValidate = false
        }

        if (command.zipCode.isEmpty()) {
            viewState.setValue(StateInvalid(LoginRecoveryField.ZIPCODE.name, R.string.form_should_not_be_blank))
            isValidate = false
        } else if (command.zipCode.length != 5) {
            viewState.setValue(StateInvalid(LoginRecoveryField.ZIPCODE.name, R.string.invalid_zipcode))
            isValidate = false
        }

        if (command.birthDate == defaultBirthDate.toString()) {
            viewState.setValue(StateInvalid(LoginRecoveryField.BIRTHDATE.name, R.string.form_should_not_be_blank))
            isValidate = false
        }

        return isValidate
    }

    private fun requestLogin(command: LoginRecoveryCommand): Observable<StateBase> {

        return userUseCase.recoverLogin(command)
            .toObservable()
            .map(this::toSuccessState)
            .onErrorReturn(this::toErrorState)
            .startWith(StateHidden)
    }

    private fun toSuccessState(loginRecovery: Optional<*>): StateBase {
        return StateSuccess(loginRecovery.get())
    }

    private fun toErrorState(error: Throwable): StateBase {
        Timber.e(error)
        // An ApiException yields the API message and its resource id, a
        // ServiceAvailabilityException yields its own message id, and any other throwable falls
        // back to server_error.
        return when (error) {
            is ApiException -> {
                // Only a 401 status also calls disconnect(); other API codes just produce the
                // error state.
                if (error.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(error.apiError.error.message, error.getResId())
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.server_error)
        }
    }
}
