/*
 * Runs the login screen as a reactive view model. The view pushes the identifier, password,
 * remember-me choice, fingerprint choice and a login trigger into Rx subjects, and results come
 * back as StateBase values posted to a LiveData. A password login combines the latest identifier
 * and password, validates them, calls userUseCase.login and maps the outcome to a hidden, success
 * or error state. While the fingerprint option is on, a success is held back and routed through
 * loadingStateSubject, so the credentials are encrypted and stored before the view sees success. A
 * fingerprint login instead decrypts the stored credentials through BiometricCipher and logs in
 * with them, posting each result directly.
 */
package app.login

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.biometric.BiometricCipher
import app.biometric.KeyState
import app.support.StateBase
import app.support.StateCancelled
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.StateUnauthorized
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.memoizrlabs.retrooptional.Optional
import com.mtramin.rxfingerprint.data.AuthException
import com.mtramin.rxfingerprint.data.AuthResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class LoginViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val biometricUseCase: BiometricCipher
) : BaseViewModel(userUseCase, router), LoginViewModelInput, LoginViewModelOutput {

    /**
     * Holds only the pending fingerprint decrypt subscription; it is disposed on its own, so a new
     * request can cancel the previous one, unlike the subscriptions handed to addDisposable.
     */
    private var biometricDisposable: Disposable? = null
    /**
     * These mirror the latest values from rememberMeSubject and useFingerPrintSubject and are read
     * synchronously inside the login stream and the observers.
     */
    private var rememberMe = false
    private var useFingerPrint = false

    /**
     * Both start as empty strings, so combineLatest can emit as soon as either one changes, and
     * storeCredentials can read the current pair at once.
     */
    private val identifierSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val passwordSubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    private val loginCommandSubject: PublishSubject<Unit> = PublishSubject.create()
    private val rememberMeSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val validationSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val biometricStateSubject: BehaviorSubject<KeyState> = BehaviorSubject.createDefault(KeyState.Unavalaible)
    override val stateAuthentication = BehaviorSubject.createDefault<StateBase>(StateCancelled)
    private val useFingerPrintSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Its default StateCancelled is replayed on subscribe and skipped in init, so only successes
     * pushed here later start credential storage.
     */
    private val loadingStateSubject: BehaviorSubject<StateBase> = BehaviorSubject.createDefault<StateBase>(StateCancelled)
    private val storedLoginSubject: BehaviorSubject<Optional<String>> = BehaviorSubject.createDefault(Optional.empty())
    val viewState4: LiveData<StateBase>
        get() = _viewState

    private val _viewState =  MutableLiveData<StateBase>()

    override fun getRememberMe(): PublishSubject<Boolean> {
        return rememberMeSubject
    }

    override fun getUseFingerPrint(): PublishSubject<Boolean> {
        return useFingerPrintSubject
    }

    fun getLoadingStateSubject(): BehaviorSubject<StateBase> {
        return loadingStateSubject
    }

    override val input: LoginViewModelInput = this
    override val output: LoginViewModelOutput = this
    override fun getIdentifier() = identifierSubject
    override fun getPassword() = passwordSubject
    override fun getLoginCommand() = loginCommandSubject
    override fun getInvalidInput() = validationSubject
    override fun getStoredLogin() = storedLoginSubject
    override fun getBiometricState() = biometricStateSubject

    override fun navigateToPartnerNet() {
        router.navigateTo("mercer_net")
    }

    inner class ViewStateObserver : DisposableObserver<StateBase>() {
        override fun onComplete() {

        }

        override fun onNext(t: StateBase) {
            // A success while fingerprint is enabled is diverted to credential storage;
            // StateHidden, errors and successes without fingerprint go straight to the view.
            if(t is StateSuccess<*> && useFingerPrint) {
                loadingStateSubject.onNext(t)
            } else {
                _viewState.postValue(t)
            }

        }

        /**
         * Login failures are already turned into states by onErrorReturn, so this only sees errors
         * raised elsewhere in the chain, and the stream ends after it.
         */
        override fun onError(e: Throwable) {
            _viewState.postValue(StateError(intMessage = R.string.generic_error))
        }
    }

    /**
     * Posts every state straight to the view with no credential storage step; fingerprint logins
     * use it because their credentials are already stored.
     */
    inner class ResultObserver : DisposableObserver<StateBase>() {
        override fun onComplete() {
        }

        override fun onNext(t: StateBase) {
            _viewState.postValue(t)
        }

        override fun onError(e: Throwable) {
            _viewState.postValue(StateError(intMessage = R.string.generic_error))
        }
    }

    override fun startFingerprintLogin(promptInfo: BiometricPrompt.PromptInfo) {
        // Cancels any earlier prompt, so at most one decrypt subscription is live.
        disposeFingerprintRequest()

        biometricDisposable = biometricUseCase.decrypt(userUseCase.getUserLogin()!!, promptInfo)
                .subscribe(
                        { onFingerprintResult(it) },
                        { onFingerprintError(it) }
                )
    }

    fun disposeFingerprintRequest() {
        biometricDisposable?.dispose()
        biometricDisposable = null
    }

    override fun navigateToPrivacyPolicy() {
        router.navigateTo("privacy_policy_screen")
    }

    override fun navigateToLegalScreen() {
        router.navigateTo("legal_screen")
    }

    override fun navigateToBottomScreen() {
        router.newRootScreen("bottom_screen")
    }

    override fun navigateToIntermediateRecovery() {
        router.navigateTo("intermediate_recovery_screen")
    }

    override fun onCleared() {
        disposeFingerprintRequest()
        super.onCleared()
    }

    override fun navigateToRegistration() {
        router.navigateTo("registration_request_screen")
    }

    private fun onFingerprintResult(it: AuthResult) {
        // A result that is not a success leaves every state unchanged.
        if (it.isSuccess) {
            // Decrypted credentials are stored as "login/password"
            it.decoded?.split("/", limit = 2)?.run {
                stateAuthentication.onNext(StateSuccess<Unit>())
                // Cleared so this login does not save the identifier as the remembered login.
                rememberMe = false
                addDisposable(loginWithCommand(LoginCommand(get(0), get(1))).subscribeWith(ResultObserver()))
            } ?: kotlin.run {
                stateAuthentication.onNext(StateError(intMessage = R.string.login_fingerprint_error))
            }
        }
    }

    private fun onFingerprintError(it: Throwable) {
        Timber.w(it)
        // An AuthException leaves the key in place; any other failure deletes the key and the
        // stored password and reports KeyState.Empty.
        if (it !is AuthException) {
            biometricUseCase.deleteKey()
            biometricUseCase.resetPassword()
            biometricStateSubject.onNext(KeyState.Empty)
        }
    }

    private fun loginWithCommand(loginCommand: LoginCommand): Observable<StateBase> {
        val stateSuccess: StateSuccess<Unit> = StateSuccess()
        // Emits StateHidden first, then exactly one result state. Because onErrorReturn sits after
        // map, it also catches failures thrown by saveRememberedLogin, so the returned stream does
        // not error when login fails.
        return userUseCase.login(loginCommand)
                .toSingleDefault(stateSuccess)
                .toObservable()
                .map<StateBase> { _ ->
                    if (rememberMe) userUseCase.saveRememberedLogin(loginCommand.login)
                    StateSuccess<Unit>()
                }
                .onErrorReturn {
                    // An ApiException maps to a state carrying its own string resource, a
                    // ServiceAvailabilityException to its messageError, and anything else to a
                    // generic server error.
                    if (it is ApiException) {
                        // Build flavour compared against the partner flavour
                        if ("appProd".contains("partner")) {
                            StateUnauthorized(intMessage = it.getResId())
                        } else {
                            StateError(intMessage = it.getResId())
                        }
                    } else if (it is ServiceAvailabilityException){
                        StateError(intMessage = it.messageError)
                    } else {
                        StateError(intMessage = R.string.server_error)
                    }
                }
                .startWith(StateHidden)
    }

    private fun storeCredentials(viewState: StateBase): Observable<StateBase> {
        // take(1) reads the current identifier and password once; for "ann" and "pw" the plain
        // text that gets encrypted is "ann/pw", the format onFingerprintResult splits.
        return Observable.combineLatest(
            identifierSubject, passwordSubject,
            { identifier: String, password: String -> "$identifier/$password" }
        )
            .take(1)
            .flatMap { biometricUseCase.encrypt(it) }
            .map {
                // A successful encryption stores the encoded value and passes viewState on; a
                // failed result, or a thrown error, clears the stored credentials and yields an
                // error state instead.
                if (it.isSuccess) {
                    userUseCase.setSessionToken(it.encoded)
                } else {
                    userUseCase.clearStoredCredentials()
                    return@map StateError(intMessage = R.string.error_store_encoded)
                }
                viewState
            }
            .onErrorReturn {
                userUseCase.clearStoredCredentials()
                StateError(intMessage = R.string.error_store_encoded)
            }
    }

    private fun isLoginCommandValid(loginCommand: LoginCommand): Boolean {
        // Whitespace-only values count as empty, so a login of " " with any password is invalid.
        val valid = (loginCommand.login.trim().isNotEmpty()
                && loginCommand.password.trim().isNotEmpty())

        // Only failures are reported, so validationSubject emits false and never true.
        if (!valid) {
            validationSubject.onNext(valid)
        }

        return valid
    }

    init {
        // Gives the view an initial state; postValue delivers it on the main thread.
        _viewState.postValue(StateCancelled)
        // This is the password login pipeline. Each command built from the latest fields passes
        // through the transformer built from loginCommandSubject, is dropped if it is invalid, and
        // is flattened into the states that loginWithCommand emits.
        addDisposable(
            Observable.combineLatest(
                        identifierSubject, passwordSubject,
                        { login: String, password: String -> LoginCommand(login, password) }
                )
                    .compose(WhenTransformerFactory.create(loginCommandSubject))
                    .filter {
                        isLoginCommandValid(it)
                    }
                    .flatMap<StateBase> {
                        loginWithCommand(it)
                    }
                    .subscribeWith(ViewStateObserver())
        )

        addDisposable(
                rememberMeSubject.subscribe{
                    rememberMe = it
                    // Turning remember-me off clears any saved login immediately, not only at the
                    // next login.
                    if (!rememberMe) {
                        userUseCase.clearRememberedLogin()
                    }
                }
        )

        addDisposable(
                useFingerPrintSubject.subscribe{
                    useFingerPrint = it
                }
        )

        addDisposable(
                loadingStateSubject.skip(1)
                        .flatMap<StateBase> { storeCredentials(StateSuccess<Unit>()) }
                        .subscribe(_viewState::postValue)
        )

        // Publishes the actual key state and the remembered login, which is empty when none is
        // saved, so the view reads both on subscribe.
        biometricStateSubject.onNext(biometricUseCase.state)
        storedLoginSubject.onNext(Optional.ofNullable(userUseCase.getRememberedLogin()))
    }
}
