/*
 * Turns the three password subjects and the send trigger into a password-change request and a
 * stream of view states. The init block combines the latest field values into an EditPasswordForm
 * and passes it through the transformer built from send. It then validates the form and only then
 * maps it to an UpdatePasswordCommand for updatePasswordFlow. That flow loads the profile and
 * updates the password. When the biometric key is Ready, it also re-encrypts the credentials into
 * a new session token. Failures become StateError values instead of ending the pipeline.
 */
package editpassword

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
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class EditPasswordViewModel(
    router: Router,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router), EditPasswordInput {

    /**
     * Each subject starts with an empty string so combineLatest can emit a form before the user
     * has typed in every field.
     */
    override val oldPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val newPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val repeatPassword: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Emits Unit when the user asks to submit; it feeds the transformer applied to the combined
     * form.
     */
    val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * The view model is its own input, so the view writes straight into these subjects.
     */
    override val input: EditPasswordInput get() = this

    init {
        val form = Observable
            .combineLatest(oldPassword, newPassword, repeatPassword) { oldPassword, newPassword, newPasswordRepeat ->
                EditPasswordForm(oldPassword, newPassword, newPasswordRepeat)
            }
            .compose(WhenTransformerFactory.create(send))
            .filter { validateForm(it) }
            .map { UpdatePasswordCommand(it.oldPassword, it.newPassword) }
            .flatMap { updatePasswordFlow(it) }
            .subscribeWith(BaseSubscriber())

        // Handed to addDisposable so the subscription's lifetime follows the base class's
        // disposal.
        addDisposable(form)
    }

    /**
     * Builds pairs of (check passed, error state), writes each failed one to viewState and returns
     * true only when none failed. The new-password checks are exclusive: blank fields first, then
     * mismatch, then the userUseCase strength rule. For example, new "a" and repeat "b" produce
     * only the mismatch error on both fields.
     */
    private fun validateForm(value: EditPasswordForm): Boolean {
        val list = arrayListOf<Pair<Boolean, StateInvalid>>()
        var formValid = true

        list.add(
            Pair(
                value.oldPassword.isNotEmpty(),
                StateInvalid(
                    type = EditPasswordField.OLDPASSWORD.name,
                    error = R.string.form_should_not_be_blank
                )
            )
        )

        val isOneMissing = value.newPassword.isEmpty() || value.newPasswordRepeat.isEmpty()

        if (isOneMissing) {
            list.add(
                Pair(
                    value.newPassword.isNotEmpty(),
                    StateInvalid(
                        type = EditPasswordField.NEWPASSWORD.name,
                        error = R.string.form_should_not_be_blank
                    )
                )
            )

            list.add(
                Pair(
                    value.newPasswordRepeat.isNotEmpty(),
                    StateInvalid(
                        type = EditPasswordField.REPEATNEWPASSWORD.name,
                        error = R.string.form_should_not_be_blank
                    )
                )
            )
        } else if (value.newPassword != value.newPasswordRepeat) {
            list.add(
                Pair(
                    false,
                    StateInvalid(
                        type = EditPasswordField.NEWPASSWORD.name,
                        error = R.string.form_password_should_be_equals
                    )
                )
            )

            list.add(
                Pair(
                    false,
                    StateInvalid(
                        type = EditPasswordField.REPEATNEWPASSWORD.name,
                        error = R.string.form_password_should_be_equals
                    )
                )
            )
        } else if (!userUseCase.isPasswordValid(value.newPassword)) {
            list.add(
                Pair(
                    false,
                    StateInvalid(
                        type = EditPasswordField.REPEATNEWPASSWORD.name,
                        error = R.string.form_password_should_contain
                    )
                )
            )

            list.add(
                Pair(
                    false,
                    StateInvalid(
                        type = EditPasswordField.NEWPASSWORD.name,
                        error = R.string.form_password_should_contain
                    )
                )
            )
        }

        // Failures are written in list order, so the last failing entry is what viewState holds
        // afterwards; e.g. a blank old password plus a mismatch leaves the REPEATNEWPASSWORD
        // mismatch state.
        list.forEach {
            if (!it.first) {
                viewState.value = it.second
            }
        }

        // The list always holds at least the old-password check, so this branch always runs and
        // formValid is true only when every check passed.
        if (list.isNotEmpty()) {
            var isInvalid = false
            for (validation in list) {
                if (!validation.first) {
                    isInvalid = true
                    break
                }
            }

            formValid = !isInvalid
        }
        return formValid
    }

    /**
     * Emits StateLoading first, then one result state; errors from the profile or update calls are
     * turned into StateError by onErrorReturn.
     */
    private fun updatePasswordFlow(command: UpdatePasswordCommand): Observable<StateBase> {
        return userUseCase.profile()
            .toObservable()
            .flatMap { profile ->
                val user: User = profile.get()
                // With a Ready key the update is followed by updatePassword, which encrypts the
                // user id and new password; otherwise StateSuccess follows the update directly.
                if (biometricUseCase.state == KeyState.Ready) {
                    userUseCase.updatePassword(command)
                        .toObservable()
                        .flatMap { _ -> updatePassword(user.id, command.newPassword) }
                        .map { result -> result }
                } else {
                    userUseCase.updatePassword(command)
                        .toObservable()
                        .map<StateBase> { _ -> StateSuccess<Any>() }
                }
            }
            .map { it }
            .onErrorReturn { error ->
                Timber.e(error)
                when (error) {
                    is ApiException -> {
                        // A 401 status also calls disconnect before the error state is emitted.
                        if (error.apiError.statusCode == 401) {
                            this.disconnect()
                        }
                        StateError(
                            message = error.apiError.error.message,
                            intMessage = error.getResId()
                        )
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
                    else -> StateError(intMessage = R.string.server_error)
                }
            }
            .startWith(StateLoading)
    }

    /**
     * Encrypts "userId/newPassword" and stores the encoded result as the session token. An
     * unsuccessful result or an error clears the user data, deletes the biometric key and
     * disconnects. Both paths still emit StateSuccess, so the password change itself is reported
     * as done.
     */
    private fun updatePassword(
        userId: String,
        newPassword: String
    ): Observable<StateBase> {
        return biometricUseCase.encrypt("$userId/$newPassword")
            .map<StateBase> { result ->
                if (result.isSuccess) {
                    userUseCase.setSessionToken(result.encoded)
                } else {
                    userUseCase.clear()
                    biometricUseCase.deleteKey()
                    this.disconnect()
                }
                StateSuccess<Any>()
            }
            .onErrorReturn {
                userUseCase.clear()
                biometricUseCase.deleteKey()
                this.disconnect()
                StateSuccess<Any>()
            }
    }
}
