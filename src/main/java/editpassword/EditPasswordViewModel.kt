package editpassword

import androidx.lifecycle.o_2
import app.biometric.BiometricCipher
import app.biometric.KeyState
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.UpdatePasswordCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.user.User
import m6.a_2
import m6.b_2
import n6.n_2
import n6.y_2
import qb.f_2
import t5.j_2

class EditPasswordViewModel(
    router: f_2,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router), EditPasswordInput {

    override val oldPassword: a_2<String> = a_2.q0("")
    override val newPassword: a_2<String> = a_2.q0("")
    override val repeatPassword: a_2<String> = a_2.q0("")
    val send: b_2<y_2> = b_2.p0()

    override fun getInput(): EditPasswordInput = this

    init {
        // Order: combine the latest three field values, gate on send, validate, build the command,
        // then run the update.
        val form = j_2
            .l(oldPassword, newPassword, repeatPassword) { oldPassword, newPassword, newPasswordRepeat ->
                EditPasswordForm(oldPassword, newPassword, newPasswordRepeat)
            }
            .p(WhenTransformerFactory.create(send))
            .G { validateForm(it) }
            .R { UpdatePasswordCommand(it.oldPassword, it.newPassword) }
            .I { updatePasswordFlow(it) }
            .f0(BaseSubscriber())

        // Tied to the view model so the subscription does not outlive it.
        addDisposable(form)
    }

    /**
     * Each pair is (check passed, error to show). Every failing pair posts its StateInvalid, and
     * the form is valid only when every pair passes.
     */
    private fun validateForm(value: EditPasswordForm): Boolean {
        val list = arrayListOf<n_2<Boolean, StateInvalid>>()
        var formValid = true

        list.add(
            n_2(
                value.oldPassword.isNotEmpty(),
                StateInvalid(
                    field = EditPasswordField.OLDPASSWORD.name,
                    resId = R.string.form_should_not_be_blank
                )
            )
        )

        // If either new field is empty, only blank errors are reported; mismatch and strength
        // checks need both filled.
        val isOneMissing = value.newPassword.isEmpty() || value.newPasswordRepeat.isEmpty()

        if (isOneMissing) {
            list.add(
                n_2(
                    value.newPassword.isNotEmpty(),
                    StateInvalid(
                        field = EditPasswordField.NEWPASSWORD.name,
                        resId = R.string.form_should_not_be_blank
                    )
                )
            )

            list.add(
                n_2(
                    value.newPasswordRepeat.isNotEmpty(),
                    StateInvalid(
                        field = EditPasswordField.REPEATNEWPASSWORD.name,
                        resId = R.string.form_should_not_be_blank
                    )
                )
            )
        } else if (value.newPassword != value.newPasswordRepeat) {
            // Both fields get the mismatch error so each shows it.
            list.add(
                n_2(
                    false,
                    StateInvalid(
                        field = EditPasswordField.NEWPASSWORD.name,
                        resId = R.string.form_password_should_be_equals
                    )
                )
            )

            list.add(
                n_2(
                    false,
                    StateInvalid(
                        field = EditPasswordField.REPEATNEWPASSWORD.name,
                        resId = R.string.form_password_should_be_equals
                    )
                )
            )
        } else if (!userUseCase.isPasswordValid(value.newPassword)) {
            // Strength failure is also flagged on both new-password fields.
            list.add(
                n_2(
                    false,
                    StateInvalid(
                        field = EditPasswordField.REPEATNEWPASSWORD.name,
                        resId = R.string.form_password_should_contain
                    )
                )
            )

            list.add(
                n_2(
                    false,
                    StateInvalid(
                        field = EditPasswordField.NEWPASSWORD.name,
                        resId = R.string.form_password_should_contain
                    )
                )
            )
        }

        // Every failure is posted, not just the first, so all invalid fields show errors at once.
        list.forEach {
            if (!it.c()) {
                (getViewState() as o_2<StateBase>).j(it.d())
            }
        }

        if (list.isNotEmpty()) {
            var isInvalid = false
            for (validation in list) {
                if (!validation.c()) {
                    isInvalid = true
                    break
                }
            }

            formValid = !isInvalid
        }
        return formValid
    }

    /**
     * The profile is loaded first because the biometric path needs the user id.
     */
    private fun updatePasswordFlow(command: UpdatePasswordCommand): j_2<StateBase> {
        return userUseCase.profile()
            .n()
            .I { profile ->
                val user: User = profile.c()
                // With a ready biometric key, the new password is encrypted after the server
                // update succeeds. Otherwise the server update alone ends in success.
                if (biometricUseCase.state == KeyState.Ready) {
                    userUseCase.updatePassword(command)
                        .n()
                        .I { _ -> updatePassword(user.id, command.newPassword) }
                        .R { result -> result }
                } else {
                    userUseCase.updatePassword(command)
                        .n()
                        .R { _ -> StateSuccess<Any>() }
                }
            }
            .R { it }
            .U { error ->
                ub.a_2.c(error)
                when (error) {
                    is ApiException -> {
                        // HTTP 401 also disconnects the user besides showing the error.
                        if (error.apiError.statusCode == 401) {
                            this.disconnect()
                        }
                        StateError(
                            message = error.apiError.error.message,
                            resId = error.getResId()
                        )
                    }
                    is ServiceAvailabilityException -> StateError(resId = error.messageError)
                    else -> StateError(resId = R.string.server_error)
                }
            }
            .Y(StateLoading)
    }

    private fun updatePassword(
        userId: String,
        newPassword: String
    ): j_2<StateBase> {
        // Plaintext is the id and password joined by a slash, e.g. id 42 and password abc give
        // "42/abc".
        return biometricUseCase.encrypt("$userId/$newPassword")
            .R<StateBase> { result ->
                if (result.a()) {
                    userUseCase.setSessionToken(result.b())
                } else {
                    // On failure the stored user and key are wiped and the user disconnected.
                    userUseCase.clear()
                    biometricUseCase.deleteKey()
                    this.disconnect()
                }
                StateSuccess<Any>()
            }
            .U {
                userUseCase.clear()
                biometricUseCase.deleteKey()
                this.disconnect()
                StateSuccess<Any>()
            }
    }
}
