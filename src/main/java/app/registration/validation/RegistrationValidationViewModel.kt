/*
 * Runs a registration step keyed by a token: it looks up the available logins for that token and
 * checks an id and password form. Three BehaviorSubjects feed combineLatest, which builds a form
 * that goes through the transformer built from the send subject. Only forms that pass validateForm
 * are sent to the use case. Form errors go to the base viewState, and the results of the send go
 * to BaseSubscriber. Lookup states are posted to availabilityState, exposed as viewState2, and
 * navigateNext reads it to decide whether to move on.
 */
package app.registration.validation

import androidx.lifecycle.MutableLiveData
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class RegistrationValidationViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val token: String
) : BaseViewModel(userUseCase, router), RegistrationValidationInput {

    // State of the available-logins lookup for the token
    private val availabilityState = MutableLiveData<StateBase>()
    /**
     * Each emission reruns the available-logins lookup through the second pipeline in init.
     */
    private val retryRelay = PublishSubject.create<Unit>()
    /**
     * The empty defaults let combineLatest emit before every field is typed, and an empty string
     * counts as blank in validateForm.
     */
    private val idRelay = BehaviorSubject.createDefault("")
    private val passwordRelay = BehaviorSubject.createDefault("")
    private val repeatPasswordRelay = BehaviorSubject.createDefault("")
    private val sendRelay = PublishSubject.create<Unit>()


    init {
        // The form pipeline, which turns each accepted form into a RegistrationValidationCommand
        // carrying the token.
        addDisposable(
            Observable.combineLatest(idRelay, passwordRelay, repeatPasswordRelay, { id: String, password: String, repeatPassword: String ->
                        RegistrationForm(
                            id,
                            password,
                            repeatPassword
                        )
                    })
                    .compose(WhenTransformerFactory.create(sendRelay))
                    .filter { form ->
                        validateForm(form)
                    }
                    .map { form ->
                        RegistrationValidationCommand(
                            token,
                            form.id,
                            form.password
                        )
                    }
                    .flatMap {
                        // flatMap does not cancel earlier requests, so overlapping sends each run
                        // to completion and emit their own states.
                        validateCommandObservable(it)
                    }
                    .subscribeWith(BaseSubscriber())
        )
        // The lookup pipeline: the single token value runs through the transformer built from
        // retryRelay.
        addDisposable(
            Observable.just(token)
                .compose(WhenTransformerFactory.create(retryRelay))
                .flatMap {
                    availabilityObservable(it)
                }
                .subscribeWith(ViewStateObserver())
        )

        // This must come after the subscription above, because a PublishSubject drops values that
        // have no subscriber and the first lookup would be lost.
        retry()
    }

    override val input: RegistrationValidationInput
        get() = this

    /**
     * onErrorReturn turns a failure into an error state inside the flatMap, so the outer stream
     * survives and later retries still work; StateHidden is emitted first, before any result.
     */
    private fun availabilityObservable(token: String) =
        userUseCase.getAvailableLogins(token)
            .toObservable()
            .map {
                toAvailabilityState(it)
            }
            .onErrorReturn {
                toAvailabilityErrorState(it)
            }
            .startWith(StateHidden)

    /**
     * navigateNext later casts this data back to AvailableLoginList.
     */
    private fun toAvailabilityState(it: Optional<AvailableLoginList>): StateBase =
        StateSuccess(it.get())

    /**
     * Logs the error and maps it to a message resource; a 401 also calls disconnect before the
     * error state is returned.
     */
    private fun toAvailabilityErrorState(error: Throwable): StateBase {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                // statusCode may be null, and null?.equals yields null, which is not true, so a
                // missing code is not treated as 401.
                if (error.apiError.statusCode?.equals(401) == true) {
                    disconnect()
                }
                StateError(intMessage = error.getResId())
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(
                    intMessage = R.string.server_error)
        }
    }

    /**
     * Navigates only when the last lookup state is a success; hidden, error or no state yet does
     * nothing, and postValue means the value can lag behind the stream.
     */
    override fun navigateNext() {
        val state = availabilityState.value
        if (state is StateSuccess<*>) {
            router.navigateTo(
                "registration_id_screen",
                (state.data as AvailableLoginList).list
            )
        }
    }

    /**
     * Returns true only when the id and both passwords are non-empty, the passwords match and the
     * use case accepts the password. For example, id "", password "abc" and repeat "abd" flags
     * both password fields as unequal and the id as blank, and returns false.
     */
    private fun validateForm(form: RegistrationForm): Boolean {
        var isPasswordValid = form.password.isNotEmpty()
        var isRepeatPasswordValid = form.repeatPassword.isNotEmpty()

        if (isPasswordValid && isRepeatPasswordValid) {
            // The two setValue calls in a row give observers one invalid state per field,
            // REPEATPASSWORD first.
            if (!form.password.equals(form.repeatPassword)) {
                viewState.setValue(
                    StateInvalid(
                        FormField.REPEATPASSWORD.name,
                        R.string.form_password_should_be_equals
                    )
                )
                viewState.setValue(
                    StateInvalid(
                        FormField.PASSWORD.name,
                        R.string.form_password_should_be_equals
                    )
                )
                isPasswordValid = false
                isRepeatPasswordValid = false
            } else if (!userUseCase.isPasswordValid(form.password)) {
                viewState.setValue(
                    StateInvalid(
                        FormField.REPEATPASSWORD.name,
                        R.string.form_password_should_contain
                    )
                )
                viewState.setValue(
                    StateInvalid(
                        FormField.PASSWORD.name,
                        R.string.form_password_should_contain
                    )
                )
                isPasswordValid = false
                isRepeatPasswordValid = false
            }
        } else {
            // With either password blank, each blank field gets its own error and no mismatch
            // check is made.
            if (!isPasswordValid) {
                viewState.setValue(
                    StateInvalid(
                        FormField.PASSWORD.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
            if (!isRepeatPasswordValid) {
                viewState.setValue(
                    StateInvalid(
                        FormField.REPEATPASSWORD.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        // The id is checked whatever the password outcome, so all field errors show at once.
        val isIdValid = form.id.isNotEmpty()
        if (!isIdValid) {
            viewState.setValue(
                StateInvalid(
                    FormField.ID.name,
                    R.string.form_should_not_be_blank
                )
            )
        }
        return isIdValid && isPasswordValid && isRepeatPasswordValid
    }

    /**
     * Same shape as availabilityObservable, but for the form send.
     */
    private fun validateCommandObservable(command: RegistrationValidationCommand) =
        userUseCase.validateRegistration(command)
            .toObservable()
            .map {
                toValidationState(it)
            }
            .onErrorReturn {
                toValidationErrorState(it)
            }
            .startWith(StateHidden)

    /**
     * The response content is ignored, so any success gives an empty StateSuccess.
     */
    private fun toValidationState(it: Optional<*>): StateBase =
        StateSuccess<Unit>()


    /**
     * Unlike the lookup mapping, this does not log, and an ApiException always shows the
     * contact-support message.
     */
    private fun toValidationErrorState(error: Throwable): StateBase {
        return when (error) {
            is ApiException -> {
                if (error.apiError.statusCode?.equals(401) == true) {
                    disconnect()
                }
                StateError(intMessage = R.string.contact_support_error)
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(
                    intMessage = R.string.generic_error)
        }
    }

    fun retry() {
        retryRelay.onNext(Unit)
    }

    fun navigateToLogin() {
        router.newRootScreen("login_screen")
    }

    override val id: BehaviorSubject<String> get() = idRelay

    override val password: BehaviorSubject<String> get() = passwordRelay

    override val repeatPassword: BehaviorSubject<String> get() = repeatPasswordRelay

    /**
     * Emitting here is what lets a combined form move on to validation.
     */
    val send: PublishSubject<Unit> get() = sendRelay

    /**
     * The lookup state, kept apart from viewState, which carries the field errors.
     */
    val viewState2: MutableLiveData<StateBase> get() = availabilityState

    fun getRetryRelay(): PublishSubject<Unit> = retryRelay

    /**
     * postValue lets states from any thread reach the LiveData; onError fires only if the outer
     * stream fails, since errors from the lookup itself are already mapped.
     */
    private inner class ViewStateObserver : DisposableObserver<StateBase>() {
        override fun onNext(o: StateBase) {
            viewState2.postValue(o)
        }

        override fun onError(t: Throwable) {
            viewState2.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {
            // nothing to do here
        }
    }
}
