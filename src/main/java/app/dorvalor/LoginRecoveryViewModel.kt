package app.dorvalor

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import com.fenbelia.mygfp.app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import org.joda.time.DateTime

class LoginRecoveryViewModel(
    router: qb.f_2, private val userUseCase: UserUseCase) : BaseViewModel(userUseCase, router), LoginRecoveryViewModelInput {

    /**
     * Marks a birth date that was never chosen. DateTime() keeps the current time of day, so
     * validateCommand must compare against this one instance's string; a fresh instance would not
     * match.
     */
    private val defaultBirthDate = DateTime().withYear(1900).withMonthOfYear(1).withDayOfMonth(1)

    // Input
    override val name: m6.a_2<String> = m6.a_2.q0("")

    override val birthDate: m6.a_2<String> = m6.a_2.q0(defaultBirthDate.toString())

    override val ssNumber: m6.a_2<String> = m6.a_2.q0("")

    override val zipCode: m6.a_2<String> = m6.a_2.q0("")

    val send: m6.b_2<Unit> = m6.b_2.p0()

    override val input: LoginRecoveryViewModelInput
        get() = this

    init {
        val createCommand = t5.j_2.k(name, birthDate, ssNumber, zipCode, this::createCommand)

        val tapToSend = createCommand
            .p(WhenTransformerFactory.instance.create<Unit>(send))
            .G(this::validateCommand)
            .I(this::requestLogin)

            .f0(BaseViewModel.BaseSubscriber())
        addDisposable(tapToSend)
    }

    private fun createCommand(surName: String, birthDate: String, ssNumber: String, zipcode: String): LoginRecoveryCommand {
        return LoginRecoveryCommand(surName, birthDate, ssNumber, zipcode)
    }

    /**
     * Every field is checked instead of stopping at the first failure, so each invalid field gets
     * its own StateInvalid. Returns true only if none failed.
     */
    private fun validateCommand(command: LoginRecoveryCommand): Boolean {

        var isValidate = true

        if (command.surName.isEmpty()) {
            viewState.j(StateInvalid(LoginRecoveryField.NAME.name, R.string.form_should_not_be_blank))
            isValidate = false
        }

        if (command.ssNumber.isEmpty()) {
            viewState.j(StateInvalid(LoginRecoveryField.SSNUMBER.name, R.string.form_should_not_be_blank))
            isValidate = false
        }

        if (command.zipCode.isEmpty()) {
            viewState.j(StateInvalid(LoginRecoveryField.ZIPCODE.name, R.string.form_should_not_be_blank))
            isValidate = false
        } else if (command.zipCode.length != 5) {
            viewState.j(StateInvalid(LoginRecoveryField.ZIPCODE.name, R.string.invalid_zipcode))
            isValidate = false
        }

        // A date still equal to the default string counts as blank.
        if (command.birthDate == defaultBirthDate.toString()) {
            viewState.j(StateInvalid(LoginRecoveryField.BIRTHDATE.name, R.string.form_should_not_be_blank))
            isValidate = false
        }

        return isValidate
    }

    private fun requestLogin(command: LoginRecoveryCommand): t5.j_2<StateBase> {

        return userUseCase.recoverLogin(command)
            .n()
            .R(this::toSuccessState)
            .U(this::toErrorState)
            .Y(StateLoading)
    }

    private fun toSuccessState(loginRecovery: v4.c_2<*>): StateBase {
        return StateSuccess(loginRecovery.c())
    }

    /**
     * Logs the failure and maps it to a StateError. Unrecognised errors fall back to the generic
     * server error message.
     */
    private fun toErrorState(error: Throwable): StateBase {
        ub.a_2.c(error)
        return when (error) {
            is ApiException -> {
                // A 401 also calls disconnect() before the error is returned.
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
