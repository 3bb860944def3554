/*
 * Drives the contact edit screen: it loads the user's contacts into stateLiveData and, when send
 * fires, validates and saves the three form values. Edits flow from the phone, mobile and email
 * subjects through combineLatest into an UpdateFamilyContactCommand. That command is gated by
 * send, filtered by validateCommand and passed to updateFamilyContact, whose states reach
 * BaseSubscriber. Loading is gated by loadTrigger, which init fires once after both chains are
 * subscribed. Companion helpers take the view model as a parameter to reach its private use cases,
 * and they map failures to StateError, disconnecting on a 401.
 */
package app.contact2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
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
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class ContactViewModel(
    router: Router,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase,
    private val patternMatcher: EmailValidator
) : ConnectionViewModel(userUseCase, router), ContactInput {

    /**
     * Each subject starts at "" so combineLatest has a value from all three before any edit; the
     * view pushes edits through ContactInput.
     */
    private val _phoneNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val phoneNumber: BehaviorSubject<String>
        get() = _phoneNumber

    private val _mobileNumber: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val mobileNumber: BehaviorSubject<String>
        get() = _mobileNumber

    private val _email: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val email: BehaviorSubject<String>
        get() = _email

    /**
     * Public submit signal the view emits into; init hands it to WhenTransformerFactory to gate
     * the save chain.
     */
    val send = PublishSubject.create<Unit>()
    private val loadTrigger = PublishSubject.create<Unit>()

    /**
     * Receives only the load chain's states, through ContactSubscriber; the save chain's states go
     * to BaseSubscriber instead.
     */
    private val stateLiveData: MutableLiveData<StateBase> = MutableLiveData()

    init {
        addDisposable(
            Observable.combineLatest(_phoneNumber, _mobileNumber, _email) { phone: String, mobile: String, email: String -> buildUpdateCommand(phone, mobile, email) }
                .compose(WhenTransformerFactory.create(send))
                .filter { command -> validateCommand(command) }
                .flatMap { command -> updateFamilyContact(command) }
                .subscribeWith(BaseSubscriber())
        )
        // Load chain: fetchContacts runs inside flatMap for each emission past the loadTrigger
        // gate, and its Loading, result or error states go to ContactSubscriber.
        addDisposable(
            Observable.just(Unit).compose(WhenTransformerFactory.create(loadTrigger)).flatMap { fetchContactsFrom(this, it) }.subscribeWith(ContactSubscriber())
        )
        // Fired only after both chains are subscribed: a PublishSubject does not replay, so an
        // earlier emission would reach no subscriber.
        loadTrigger.onNext(Unit)
    }
    companion object {
        private fun buildUpdateCommand(phone: String, mobile: String, email: String) =
            UpdateFamilyContactCommand(phone, if (mobile.isEmpty()) null else mobile, email)

        // loadTrigger
        private fun fetchContactsFrom(viewModel: ContactViewModel, it: Unit) =
            viewModel.fetchContacts()

        /**
         * Unwraps the loaded Optional into the StateSuccess payload.
         */
        private fun toLoadedState(it: Optional<*>): StateBase {
            return StateSuccess(it.get())
        }

        /**
         * Logs a load failure and turns it into a StateError. A 401 ApiException also calls
         * disconnect before the state is returned. Other ApiExceptions keep their API message and
         * resource id, service outages use their own message id, and anything else becomes
         * server_error.
         */
        private fun mapContactsError(viewModel: ContactViewModel, e : Throwable):StateBase{
            Timber.e(e)

            val errorState = when (e) {
                is ApiException -> {
                    if (e.apiError.statusCode == 401) viewModel.disconnect()
                    StateError(e.apiError.error.message, e.getResId())
                }
                is ServiceAvailabilityException -> {
                    StateError(intMessage = e.messageError)
                }

                else -> {
                    StateError(intMessage = R.string.server_error)
                }

            }
            return errorState
        }

        /**
         * Identity step in updateFamilyContact that types both branches of updateContactFlow as
         * StateBase.
         */
        private fun passState(state: StateBase) = state
        /**
         * Same mapping as mapContactsError, applied to failures anywhere in the save flow,
         * including the login update.
         */
        private fun mapUpdateError(viewModel: ContactViewModel, e: Throwable): StateBase {
            Timber.e(e)

            val errorState = when (e) {
                is ApiException -> {
                    if (e.apiError.statusCode == 401) viewModel.disconnect()
                    StateError(e.apiError.error.message, e.getResId())
                }
                is ServiceAvailabilityException -> {
                    StateError(intMessage = e.messageError)
                }

                else -> {
                    StateError(intMessage = R.string.server_error)
                }

            }

            return errorState
        }

        //sendTrigger
        private fun updateContactFlow(
            command: UpdateFamilyContactCommand,
            viewModel: ContactViewModel,
            it: Optional<User>
        ) = if (command.email != null && viewModel.patternMatcher.isValid(it.get().id) &&
            it.get().id.toLowerCase() != command.email!!.toLowerCase()
        )
            viewModel.userUseCase.updateLogin(UpdateLoginCommand(command.email!!))
                .toObservable()
                .flatMap { updateEmailThenContact(viewModel, command, it) }
        else viewModel.userUseCase.updateFamilyContact(command).toObservable().map { noChangeState(it) }

        /**
         * Runs after the login update succeeds: a stored user name is replaced with the new email,
         * then the contact is saved and finishUpdate picks the result.
         */
        private fun updateEmailThenContact(
            viewModel: ContactViewModel,
            command: UpdateFamilyContactCommand,
            it: Optional<*>
        ): ObservableSource<StateSuccess<Boolean>> {
            if (viewModel.userUseCase.currentUserName != null)
                viewModel.userUseCase.setUserName(command.email!!)
            return viewModel.userUseCase.updateFamilyContact(command)
                .toObservable()
                .map { finishUpdate(viewModel, it) }
        }

        /**
         * StateSuccess(true) marks that the stored user and biometric key were cleared because the
         * key was Ready; otherwise a plain StateSuccess is returned.
         */
        private fun finishUpdate(viewModel: ContactViewModel, it: Optional<*>): StateSuccess<Boolean> {
          return  if (viewModel.biometricUseCase.state == KeyState.Ready) {
                viewModel.userUseCase.clearUser()
                viewModel.biometricUseCase.deleteKey()
               StateSuccess(true)

            } else StateSuccess()
        }

        /**
         * Result when only the contact changed, with no login or biometric side effects.
         */
        private fun noChangeState(it: Optional<*>): StateBase = StateSuccess<Any>()

    }
    /**
     * Emits StateLoading first, then the contacts or a mapped StateError; onErrorReturn keeps
     * these failures from reaching ContactSubscriber.onError.
     */
    private fun fetchContacts(): Observable<StateBase> {
        return userUseCase
            .contactsList
            .toObservable()
            .map { a -> toLoadedState(a) }
            .onErrorReturn { e -> mapContactsError(this, e) }
            .startWith(StateLoading)
    }
    /**
     * Checks every field rather than stopping at the first failure, so each failing field gets its
     * own StateInvalid pushed to viewState.
     */
    private fun validateCommand(command: UpdateFamilyContactCommand): Boolean {
        val errors = arrayListOf<Pair<Boolean, StateInvalid>>()
        if (command.phoneNumber.isNullOrEmpty())
            errors.add(Pair(false,StateInvalid(ContactField.PHONENUMBER.name, R.string.form_should_not_be_blank)))

        else {
            // The phone must be exactly 10 characters, and when it is, the second character may
            // not be '8' or '0'. Example: "0812345678" has length 10 but '8' at index 1, so it is
            // rejected.
            if(command.phoneNumber.length!=10)
            {
                errors.add(
                    Pair(
                        false,
                        StateInvalid(
                            ContactField.PHONENUMBER.name, R.string.error_phone
                        )
                    )
                )
            } else  if (('8' == command.phoneNumber[1]) || ('0' == command.phoneNumber[1]))
            {
                errors.add(
                    Pair(
                        false,
                        StateInvalid(
                            ContactField.PHONENUMBER.name, R.string.error_phone
                        )
                    )
                )
        }

        }
        // The mobile is checked only when present, since buildUpdateCommand nulls an empty one. It
        // needs 10 characters with '6' or '7' second, so "0612345678" passes and "0512345678"
        // fails.
        if (command.mobileNumber != null )
            if(command.mobileNumber!!.length!=10)
            {
                errors.add(
                    Pair(
                        false,
                        StateInvalid(
                            ContactField.MOBILENUMBER.name, R.string.error_phone
                        )
                    )
                )
            } else  if (!('6' == command.mobileNumber!![1] || '7' == command.mobileNumber!![1]))
                {
                    errors.add(
                        Pair(
                            false,
                            StateInvalid(
                                ContactField.MOBILENUMBER.name, R.string.error_phone
                            )
                        )
                    )
                }


        // The email is required. An empty one gives form_should_not_be_blank, and a non-empty one
        // gives form_should_be_valid_email when patternMatcher rejects it.
        val hasEmail = command.email != null && command.email!!.isNotEmpty()
        if (hasEmail && !patternMatcher.isValid(command.email!!))
            errors.add(Pair(false,StateInvalid(ContactField.EMAIL.name, R.string.form_should_be_valid_email)))
        if (!hasEmail)
        {
            errors.add(Pair(false,StateInvalid(ContactField.EMAIL.name, R.string.form_should_not_be_blank)))
        }
        // Errors are set on viewState in the order phone, mobile, email.
        errors.forEach {
        if(!it.first)
        {
         viewState.value = it.second
        }
        }
         // Every pair added holds false, so this is true exactly when errors is empty.
         return (!(errors.isNotEmpty() && errors.any { !it.first }))


    }
    /**
     * Loads the profile so updateContactFlow can compare its login id with the new email. The
     * chain starts with StateLoading and maps any failure, including a failed profile load,
     * through mapUpdateError.
     */
    private fun updateFamilyContact(command: UpdateFamilyContactCommand): Observable<StateBase> {
        return userUseCase.profile()
            .toObservable()
            .flatMap { updateContactFlow(command, this, it) }
            .map { passState(it) }
            .onErrorReturn { e -> mapUpdateError(this, e) }
            .startWith(StateLoading)
    }
    /**
     * The view model is its own ContactInput, so the view's input and these subjects are the same
     * objects.
     */
    override val input: ContactInput get() = this

    /**
     * Read-only view of the load states, for observers that must not post values.
     */
    fun getStateLiveData(): LiveData<StateBase> {
        return stateLiveData
    }


    /**
     * Forwards load states to stateLiveData with postValue, so emissions from any thread are
     * accepted. Its onError only sees failures outside fetchContacts' own onErrorReturn and
     * reports generic_error.
     */
    private inner class ContactSubscriber : DisposableObserver<StateBase>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            stateLiveData.postValue(StateError(intMessage = R.string.generic_error))
        }

        override fun onNext(state: StateBase) {
            stateLiveData.postValue(state)
        }
    }


}
