package app.registration.validation

import androidx.lifecycle.o_2
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import io.reactivex.observers.b_2
import m6.a_2
import qb.f_2
import t5.j_2
import v4.c_2

class RegistrationValidationViewModel(
    router: f_2,
    private val userUseCase: UserUseCase,
    private val token: String
) : BaseViewModel(userUseCase, router), RegistrationValidationInput {

    // State of the available-logins lookup for the token
    private val availabilityState = o_2<StateBase>()
    private val retryRelay = m6.b_2.p0<Unit>()
    private val idRelay = a_2.q0("")
    private val passwordRelay = a_2.q0("")
    private val repeatPasswordRelay = a_2.q0("")
    private val sendRelay = m6.b_2.p0<Unit>()


    init {
        // Combines the latest id, password and repeat text; only forms that pass validateForm
        // become a command carrying the token.
        addDisposable(
            j_2.l(getId(), getPassword(), getRepeatPassword(), { id, password, repeatPassword ->
                        RegistrationForm(
                            id,
                            password,
                            repeatPassword
                        )
                    })
                    .p((WhenTransformerFactory.instance).create(sendRelay))
                    .G { form ->
                        validateForm(form)
                    }
                    .R { form ->
                        RegistrationValidationCommand(
                            token,
                            form.id,
                            form.password
                        )
                    }
                    .I {
                        validateCommandObservable(it)
                    }
                    .f0(BaseViewModel.BaseSubscriber())
        )
        addDisposable(
            j_2.P(token)
                .p((WhenTransformerFactory.instance).create(retryRelay))
                .I {
                    availabilityObservable(it)
                }
                .f0(ViewStateObserver())
        )

        // Runs after both subscriptions exist, so the first availability lookup reaches a chain
        // that is already listening.
        retry()
    }

    override val input: RegistrationValidationInput
        get() = this

    private fun availabilityObservable(token: String) =
        userUseCase.getAvailableLogins(token)
            .n()
            .R {
                toAvailabilityState(it)
            }
            .U {
                toAvailabilityErrorState(it)
            }
            .Y(StateLoading)

    private fun toAvailabilityState(it: c_2<AvailableLoginList>): StateBase =
        StateSuccess(it.c())

    private fun toAvailabilityErrorState(error: Throwable): StateBase {
        ub.a_2.c(error)
        return when (error) {
            is ApiException -> {
                // A null status code counts as not 401, so it does not disconnect.
                if (error.apiError.statusCode?.equals(401) == true) {
                    // Even after disconnecting, the error state below is still returned and shown.
                    disconnect()
                }
                StateError(messageRes = error.getResId())
            }
            is ServiceAvailabilityException -> StateError(messageRes = error.messageError)
            else -> StateError(
                    messageRes = R.string.server_error)
        }
    }

    override fun navigateNext() {
        // Navigation happens only once the available-logins lookup has succeeded; in any other
        // state this call does nothing.
        val state = availabilityState.d()
        if (state is StateSuccess<*>) {
            router.f(
                "registration_id_screen",
                (state.data as AvailableLoginList).list
            )
        }
    }

    /**
     * Every failing field gets its own StateInvalid. For example, id "" with passwords "a" and "b"
     * emits two mismatch errors plus an id blank error and returns false.
     */
    private fun validateForm(form: RegistrationForm): Boolean {
        var isPasswordValid = form.password.isNotEmpty()
        var isRepeatPasswordValid = form.repeatPassword.isNotEmpty()

        if (isPasswordValid && isRepeatPasswordValid) {
            // Equality is checked before strength, so mismatched passwords never get the strength
            // message.
            if (!form.password.equals(form.repeatPassword)) {
                viewState.j(
                    StateInvalid(
                        FormField.REPEATPASSWORD.name,
                        R.string.form_password_should_be_equals
                    )
                )
                viewState.j(
                    StateInvalid(
                        FormField.PASSWORD.name,
                        R.string.form_password_should_be_equals
                    )
                )
                isPasswordValid = false
                isRepeatPasswordValid = false
            } else if (!userUseCase.isPasswordValid(form.password)) {
                viewState.j(
                    StateInvalid(
                        FormField.REPEATPASSWORD.name,
                        R.string.form_password_should_contain
                    )
                )
                viewState.j(
                    StateInvalid(
                        FormField.PASSWORD.name,
                        R.string.form_password_should_contain
                    )
                )
                isPasswordValid = false
                isRepeatPasswordValid = false
            }
        } else {
            if (!isPasswordValid) {
                viewState.j(
                    StateInvalid(
                        FormField.PASSWORD.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
            if (!isRepeatPasswordValid) {
                viewState.j(
                    StateInvalid(
                        FormField.REPEATPASSWORD.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        // The id is checked separately so its error appears alongside any password errors.
        val isIdValid = form.id.isNotEmpty()
        if (!isIdValid) {
            viewState.j(
                StateInvalid(
                    FormField.ID.name,
                    R.string.form_should_not_be_blank
                )
            )
        }
        return isIdValid && isPasswordValid && isRepeatPasswordValid
    }

    private fun validateCommandObservable(command: RegistrationValidationCommand) =
        userUseCase.validateRegistration(command)
            .n()
            .R {
                toValidationState(it)
            }
            .U {
                toValidationErrorState(it)
            }
            .Y(StateLoading)

    /**
     * The response content is ignored; any success becomes an empty StateSuccess.
     */
    private fun toValidationState(it: c_2<*>): StateBase =
        StateSuccess<Unit>()


    private fun toValidationErrorState(error: Throwable): StateBase {
        return when (error) {
            is ApiException -> {
                if (error.apiError.statusCode?.equals(401) == true) {
                    disconnect()
                }
                // Unlike the availability path, every ApiException here shows the same support
                // message, not its own getResId.
                StateError(messageRes = R.string.contact_support_error)
            }
            is ServiceAvailabilityException -> StateError(messageRes = error.messageError)
            else -> StateError(
                    messageRes = R.string.generic_error)
        }
    }

    fun retry() {
        retryRelay.onNext(Unit)
    }

    fun navigateToLogin() {
        router.h("login_screen")
    }

    override fun getId(): a_2<String> = idRelay

    override fun getPassword(): a_2<String> = passwordRelay

    override fun getRepeatPassword(): a_2<String> = repeatPasswordRelay

    fun getSend(): m6.b_2<Unit> = sendRelay

    fun getAvailabilityState(): o_2<StateBase> = availabilityState

    fun getRetryRelay(): m6.b_2<Unit> = retryRelay

    private inner class ViewStateObserver : b_2<StateBase>() {
        override fun onNext(o: StateBase) {
            getAvailabilityState().h(o)
        }

        override fun onError(t: Throwable) {
            // A stream error is reported as a server error state rather than passed on.
            getAvailabilityState().h(StateError(messageRes = R.string.server_error))
        }

        override fun onComplete() {
            // nothing to do here
        }
    }
}
