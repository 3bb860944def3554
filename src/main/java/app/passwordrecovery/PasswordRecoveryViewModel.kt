/*
 * Drives the password-reset screen. The view writes text into the password and repeatPassword
 * subjects and emits on send. combineLatest pairs the latest values into a PasswordForm, which
 * then passes through a transformer built from send. validateForm posts a StateInvalid per field
 * and drops failing forms. Each valid form becomes a recovery request with the token this view
 * model was built with, and its loading, success or error states go to a BaseSubscriber.
 */
package app.passwordrecovery

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class PasswordRecoveryViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val token: String
) : BaseViewModel(userUseCase, router), PasswordRecoveryViewModelInput {

    /**
     * The empty defaults let combineLatest emit before the user types. A send with untouched
     * fields therefore yields ("", "") and both fields are flagged blank.
     */
    override val password: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val repeatPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * A PublishSubject keeps no past value, so only sends made after subscription count.
     */
    val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Exposes this view model itself as the view's input handle.
     */
    override val input: PasswordRecoveryViewModelInput
        get() = this

    init {
        val form = Observable.combineLatest(
            password,
            repeatPassword,
            { password: String, repeatPassword: String -> toForm(password, repeatPassword) }
        )

        // flatMap lets several submits run side by side rather than cancelling earlier ones.
        // Because recoverPassword turns failures into states, a failed request does not end this
        // subscription.
        addDisposable(
            form
                .compose(WhenTransformerFactory.create(send))
                .filter(::validateForm)
                .map(::toCommand)
                .flatMap(::recoverPassword)
                .subscribeWith(BaseSubscriber())
        )
    }

    fun openLogin() {
        // Cicerone's newRootScreen replaces the navigation chain, so Back does not return to this
        // screen.
        router.newRootScreen("login_screen")
    }

    private fun toForm(password: String, repeatPassword: String): PasswordForm {
        return PasswordForm(password, repeatPassword)
    }

    private fun toCommand(form: PasswordForm): PasswordRecoveryCommand {
        return PasswordRecoveryCommand(token, form.password)
    }

    /**
     * Emits StateLoading first, then StateSuccess for each value from the request. onErrorReturn
     * swaps a failure for a StateError and completes normally, so the error never reaches the
     * outer chain.
     */
    private fun recoverPassword(command: PasswordRecoveryCommand): Observable<StateBase> {
        return userUseCase.recoverPassword(command).toObservable()
            .map { toSuccessState() }
            .onErrorReturn { toErrorState(it) }
            .startWith(StateLoading)
    }

    private fun toSuccessState(): StateBase {
        return StateSuccess<Unit>()
    }


    /**
     * Picks the message by error type. An ApiException with status 401 first calls disconnect()
     * and then returns the API message with its resource id. A ServiceAvailabilityException
     * supplies only its resource, and anything else maps to server_error.
     */
    private fun toErrorState(error: Throwable): StateBase {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                if (error.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(error.apiError.error.message, error.getResId())
            }
            is ServiceAvailabilityException -> {
                StateError(null, error.messageError)
            }
            else -> StateError(null, R.string.server_error)
        }
    }

    /**
     * The checks run in order (blank fields, mismatch, then strength), and only the first failing
     * group posts states. For example, ("abc", "") flags only REPEATPASSWORD as blank, while ("",
     * "") posts PASSWORD and then REPEATPASSWORD.
     */
    private fun validateForm(form: PasswordForm): Boolean {
        val isPasswordFilled = form.password.isNotEmpty()
        val isRepeatPasswordFilled = form.repeatPassword.isNotEmpty()

        return when {
            // This is true when at least one field is empty.
            isPasswordFilled.and(isRepeatPasswordFilled).not() -> {
                if (!isPasswordFilled) {
                    viewState.setValue(
                        StateInvalid(
                            PasswordField.PASSWORD.name,
                            R.string.form_should_not_be_blank
                        )
                    )
                }
                if (!isRepeatPasswordFilled) {
                    viewState.setValue(
                        StateInvalid(
                            PasswordField.REPEATPASSWORD.name,
                            R.string.form_should_not_be_blank
                        )
                    )
                }
                false
            }

            form.password != form.repeatPassword -> {
                viewState.setValue(
                    StateInvalid(
                        PasswordField.REPEATPASSWORD.name,
                        R.string.form_password_should_be_equals
                    )
                )
                viewState.setValue(
                    StateInvalid(
                        PasswordField.PASSWORD.name,
                        R.string.form_password_should_be_equals
                    )
                )
                false
            }
            // Only password is tested, because the previous branch already proved both fields are
            // equal. Both fields are still flagged.
            !userUseCase.isPasswordValid(form.password) -> {
                viewState.setValue(
                    StateInvalid(
                        PasswordField.REPEATPASSWORD.name,
                        R.string.form_password_should_contain
                    )
                )
                viewState.setValue(
                    StateInvalid(
                        PasswordField.PASSWORD.name,
                        R.string.form_password_should_contain
                    )
                )
                false
            }
            else -> true
        }
    }
}
