package app.contact2

import androidx.lifecycle.LiveData
import androidx.lifecycle.o_2
import app.biometric.BiometricCipher
import app.biometric.KeyState
import app.support.EmailValidator
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ConnectionViewModel
import com.fenbelia.mygfp.data.command.UpdateFamilyContactCommand
import com.fenbelia.mygfp.data.command.UpdateLoginCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.user.User

/**
 * Loads the contacts on creation and sends validated updates. A changed email also updates the
 * login before the contact.
 */
class ContactViewModel(
    router: qb.f_2,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase,
    private val patternMatcher: EmailValidator
) : ConnectionViewModel(userUseCase, router), ContactInput {

    private val _phoneNumber: m6.a_2<String> = m6.a_2.q0("")
    override val phoneNumber: m6.a_2<String>
        get() = _phoneNumber

    private val _mobileNumber: m6.a_2<String> = m6.a_2.q0("")
    override val mobileNumber: m6.a_2<String>
        get() = _mobileNumber

    private val _email: m6.a_2<String> = m6.a_2.q0("")
    override val email: m6.a_2<String>
        get() = _email

    val send = m6.b_2.p0<n6.y_2>()
    private val loadTrigger = m6.b_2.p0<n6.y_2>()

    private val stateLiveData: o_2<StateBase> = o_2()

    init {
        // The three field values become an UpdateFamilyContactCommand, which validateCommand
        // checks before any update request is made.
        addDisposable(
            t5.j_2.l(_phoneNumber, _mobileNumber, _email) { phone: String, mobile: String, email: String -> buildUpdateCommand(phone, mobile, email) }
                .p(WhenTransformerFactory.create(send))
                .G { command -> validateCommand(command) }
                .I { command -> updateFamilyContact(command) }
                .f0(BaseViewModel.BaseSubscriber())
        )
        addDisposable(
            t5.j_2.P(n6.y_2.a).p(WhenTransformerFactory.create(loadTrigger)).I { fetchContactsFrom(this, it) }.f0(ContactSubscriber())
        )
        // The first load is requested only after both pipelines above have been subscribed.
        loadTrigger.onNext(n6.y_2.a)
    }
    companion object {
        /**
         * An empty mobile becomes null, which makes the mobile number optional in validateCommand.
         */
        private fun buildUpdateCommand(phone: String, mobile: String, email: String) =
            UpdateFamilyContactCommand(phone, if (mobile.isEmpty()) null else mobile, email)

        // loadTrigger
        private fun fetchContactsFrom(viewModel: ContactViewModel, it: n6.y_2) =
            viewModel.fetchContacts()

        private fun toLoadedState(it: v4.c_2<*>): StateBase {
            return StateSuccess(it.c())
        }

        private fun mapContactsError(viewModel: ContactViewModel, e : Throwable):StateBase{
            ub.a_2.c(e)

            val errorState = when (e) {
                is ApiException -> {
                    // A 401 disconnects the session before the error state is returned.
                    if (e.apiError.statusCode == 401) viewModel.disconnect()
                    StateError(e.apiError.error.message, e.getResId())
                }
                is ServiceAvailabilityException -> {
                    StateError(messageError = e.messageError)
                }

                else -> {
                    StateError(messageError = R.string.server_error)
                }

            }
            return errorState
        }

        private fun passState(state: StateBase) = state
        private fun mapUpdateError(viewModel: ContactViewModel, e: Throwable): StateBase {
            ub.a_2.c(e)

            val errorState = when (e) {
                is ApiException -> {
                    // Same mapping as for contact loading, including the disconnect on 401.
                    if (e.apiError.statusCode == 401) viewModel.disconnect()
                    StateError(e.apiError.error.message, e.getResId())
                }
                is ServiceAvailabilityException -> {
                    StateError(messageError = e.messageError)
                }

                else -> {
                    StateError(messageError = R.string.server_error)
                }

            }

            return errorState
        }

        //sendTrigger
        private fun updateContactFlow(
            command: UpdateFamilyContactCommand,
            viewModel: ContactViewModel,
            it: v4.c_2<User>
        ) = if (command.email != null && viewModel.patternMatcher.isValid(it.c().id) &&
            it.c().id.toLowerCase() != command.email!!.toLowerCase()
        )
            viewModel.userUseCase.updateLogin(UpdateLoginCommand(command.email!!))
                .n()
                .I { updateEmailThenContact(viewModel, command, it) }
        else viewModel.userUseCase.updateFamilyContact(command).n().R { noChangeState(it) }

        private fun updateEmailThenContact(
            viewModel: ContactViewModel,
            command: UpdateFamilyContactCommand,
            it: v4.c_2<*>
        ): t5.n_2<StateSuccess<Boolean>> {
            // The stored user name follows the new email only when a name is already stored.
            if (viewModel.userUseCase.currentUserName != null)
                viewModel.userUseCase.setUserName(command.email)
            return viewModel.userUseCase.updateFamilyContact(command)
                .n()
                .R { finishUpdate(viewModel, it) }
        }

        private fun finishUpdate(viewModel: ContactViewModel, it: v4.c_2<*>): StateSuccess<Boolean> {
          // With a ready biometric key, the user and the key are cleared and the success carries
          // true. Otherwise the success carries no value.
          return  if (viewModel.biometricUseCase.state == KeyState.Ready) {
                viewModel.userUseCase.clearUser()
                viewModel.biometricUseCase.deleteKey()
               StateSuccess(true)

            } else StateSuccess()
        }

        private fun noChangeState(it: v4.c_2<*>): StateBase = StateSuccess<Any>()

    }
    /**
     * Load failures are turned into states by mapContactsError.
     */
    private fun fetchContacts(): t5.j_2<StateBase> {
        return userUseCase
            .getContacts()
            .n()
            .R { a -> toLoadedState(a) }
            .U { e -> mapContactsError(this, e) }
            .Y(StateLoading)
    }
    /**
     * Adds one StateInvalid per failing check and posts each one to viewState. Returns true only
     * when nothing was added.
     */
    private fun validateCommand(command: UpdateFamilyContactCommand): Boolean {
        val errors = arrayListOf<n6.n_2<Boolean, StateInvalid>>()
        if (command.phoneNumber.isNullOrEmpty())
            errors.add(n6.n_2(false,StateInvalid(ContactField.PHONENUMBER.name, R.string.form_should_not_be_blank)))

        else {
            // The phone number needs exactly 10 characters, and its second character must not be
            // '8' or '0'.
            if(command.phoneNumber.length!=10)
            {
                errors.add(
                    n6.n_2(
                        false,
                        StateInvalid(
                            ContactField.PHONENUMBER.name, R.string.error_phone
                        )
                    )
                )
            } else  if (('8' == command.phoneNumber[1]) || ('0' == command.phoneNumber[1]))
            {
                errors.add(
                    n6.n_2(
                        false,
                        StateInvalid(
                            ContactField.PHONENUMBER.name, R.string.error_phone
                        )
                    )
                )
        }

        }
        // The mobile number, when present, needs 10 characters with '6' or '7' second. For
        // example, 0612345678 passes and 0812345678 fails.
        if (command.mobileNumber != null )
            if(command.mobileNumber!!.length!=10)
            {
                errors.add(
                    n6.n_2(
                        false,
                        StateInvalid(
                            ContactField.MOBILENUMBER.name, R.string.error_phone
                        )
                    )
                )
            } else  if (!('6' == command.mobileNumber!![1] || '7' == command.mobileNumber!![1]))
                {
                    errors.add(
                        n6.n_2(
                            false,
                            StateInvalid(
                                ContactField.MOBILENUMBER.name, R.string.error_phone
                            )
                        )
                    )
                }


        // Email is required. A blank one reports the not-blank error, and a malformed one reports
        // the invalid-email error.
        val hasEmail = command.email != null && command.email!!.isNotEmpty()
        if (hasEmail && !patternMatcher.isValid(command.email!!))
            errors.add(n6.n_2(false,StateInvalid(ContactField.EMAIL.name, R.string.form_should_be_valid_email)))
        if (!hasEmail)
        {
            errors.add(n6.n_2(false,StateInvalid(ContactField.EMAIL.name, R.string.form_should_not_be_blank)))
        }
        errors.forEach {
        if(!it.c())
        {
         viewState.j(it.d())
        }
        }
         return (!(errors.isNotEmpty() && errors.any { !it.c() }))


    }
    private fun updateFamilyContact(command: UpdateFamilyContactCommand): t5.j_2<StateBase> {
        // The profile is read first so its id can be compared with the new email.
        return userUseCase.profile()
            .n()
            .I { updateContactFlow(command, this, it) }
            .R { passState(it) }
            .U { e -> mapUpdateError(this, e) }
            .Y(StateLoading)
    }
    override fun getInput(): ContactInput = this

    fun getStateLiveData(): LiveData<StateBase> {
        return stateLiveData
    }


    private inner class ContactSubscriber : io.reactivex.observers.b_2<StateBase>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            // Any error reaching this subscriber is shown as the generic error, not the specific
            // cause.
            stateLiveData.h(StateError(messageError = R.string.generic_error))
        }

        override fun onNext(state: StateBase) {
            stateLiveData.h(state)
        }
    }


}
