package app.login

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.LiveData
import app.auth.AuthException
import app.auth.AuthResult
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
import qb.f_2
import t5.j_2

class LoginViewModel(
    router: f_2,
    private val userUseCase: UserUseCase,
    private val biometricUseCase: BiometricCipher
) : BaseViewModel(userUseCase, router), LoginViewModelInput, LoginViewModelOutput {

    /**
     * Held so that a new prompt or onCleared can cancel the pending decrypt.
     */
    private var biometricDisposable: x5.b_2? = null
    /**
     * Mirrors the subjects' latest values so observers can read them synchronously.
     */
    private var rememberMe = false
    private var useFingerPrint = false

    private val identifierSubject: m6.a_2<String> = m6.a_2.q0("")
    private val passwordSubject: m6.a_2<String> = m6.a_2.q0("")
    private val loginCommandSubject: m6.b_2<Unit> = m6.b_2.p0()
    private val rememberMeSubject: m6.b_2<Boolean> = m6.b_2.p0()
    private val validationSubject: m6.b_2<Boolean> = m6.b_2.p0()
    private val biometricStateSubject: m6.a_2<KeyState> = m6.a_2.q0(KeyState.Unavalaible)
    override val viewState = m6.a_2.q0<StateBase>(StateCancelled)
    private val useFingerPrintSubject: m6.b_2<Boolean> = m6.b_2.p0()
    private val loadingStateSubject: m6.a_2<StateBase> = m6.a_2.q0<StateBase>(StateCancelled)
    private val storedLoginSubject: m6.a_2<v4.c_2<String>> = m6.a_2.q0(v4.c_2.b())
    val viewState4: LiveData<StateBase>
        get() = _viewState

    private val _viewState =  androidx.lifecycle.o_2<StateBase>()

    override fun getRememberMe(): m6.b_2<Boolean> {
        return rememberMeSubject
    }

    override fun getUseFingerPrint(): m6.b_2<Boolean> {
        return useFingerPrintSubject
    }

    fun getLoadingStateSubject(): m6.a_2<StateBase> {
        return loadingStateSubject
    }

    override fun getInput(): LoginViewModelInput = this
    override fun getOutput(): LoginViewModelOutput = this
    override fun getIdentifier() = identifierSubject
    override fun getPassword() = passwordSubject
    override fun getLoginCommand() = loginCommandSubject
    override fun getInvalidInput() = validationSubject
    override fun getStoredLogin() = storedLoginSubject
    override fun getBiometricState() = biometricStateSubject

    override fun navigateToPartnerNet() {
        router.e("mercer_net")
    }

    inner class ViewStateObserver : io.reactivex.observers.b_2<StateBase>() {
        override fun onComplete() {

        }

        /**
         * With fingerprint enabled, a success is routed to loadingStateSubject. The init
         * subscriber stores the encrypted credentials there before the view gets a state.
         */
        override fun onNext(t: StateBase) {
            if(t is StateSuccess && useFingerPrint) {
                loadingStateSubject.onNext(t)
            } else {
                _viewState.h(t)
            }

        }

        override fun onError(e: Throwable) {
            _viewState.h(StateError(errorRes = R.string.generic_error))
        }
    }

    inner class ResultObserver : io.reactivex.observers.b_2<StateBase>() {
        override fun onComplete() {
        }

        override fun onNext(t: StateBase) {
            _viewState.h(t)
        }

        override fun onError(e: Throwable) {
            _viewState.h(StateError(errorRes = R.string.generic_error))
        }
    }

    override fun startFingerprintLogin(promptInfo: BiometricPrompt.PromptInfo) {
        // Drops any earlier pending prompt so that only one decrypt request is ever live.
        disposeFingerprintRequest()

        // Requires a stored user login; a null throws NullPointerException here.
        biometricDisposable = biometricUseCase.decrypt(userUseCase.getUserLogin()!!, promptInfo)
                .b0(
                        { onFingerprintResult(it) },
                        { onFingerprintError(it) }
                )
    }

    fun disposeFingerprintRequest() {
        biometricDisposable?.dispose()
        biometricDisposable = null
    }

    override fun navigateToPrivacyPolicy() {
        router.e("privacy_policy_screen")
    }

    override fun navigateToLegalScreen() {
        router.e("legal_screen")
    }

    override fun navigateToBottomScreen() {
        router.h("bottom_screen")
    }

    override fun navigateToIntermediateRecovery() {
        router.e("intermediate_recovery_screen")
    }

    override fun onCleared() {
        disposeFingerprintRequest()
        super.onCleared()
    }

    override fun navigateToRegistration() {
        router.e("registration_request_screen")
    }

    /**
     * Only a successful result is handled; an unsuccessful one leaves the view state unchanged.
     */
    private fun onFingerprintResult(it: AuthResult) {
        if (it.isSuccess) {
            // Decrypted credentials are stored as "login/password"
            it.decoded?.split("/", limit = 2)?.run {
                viewState.onNext(StateSuccess())
                // Cleared before logging in so that loginWithCommand does not save a remembered
                // login for a fingerprint sign-in.
                rememberMe = false
                loginWithCommand(LoginCommand(get(0), get(1))).f0(ResultObserver())
            } ?: kotlin.run {
                viewState.onNext(StateError(errorRes = R.string.login_fingerprint_error))
            }
        }
    }

    private fun onFingerprintError(it: Throwable) {
        ub.a_2.c(it)
        // An AuthException leaves the key in place so the user can retry. Any other failure
        // deletes the key and the stored password and reports KeyState.Empty.
        if (it !is AuthException) {
            biometricUseCase.deleteKey()
            biometricUseCase.resetPassword()
            biometricStateSubject.onNext(KeyState.Empty)
        }
    }

    private fun loginWithCommand(loginCommand: LoginCommand): j_2<StateBase> {
        val stateSuccess: StateSuccess = StateSuccess()
        return userUseCase.login(loginCommand)
                .h(stateSuccess)
                .n()
                .R<StateBase> { stateSuccess ->
                    if (rememberMe) userUseCase.saveRememberedLogin(loginCommand.login)
                    StateSuccess()
                }
                .U {
                    // Exceptions become error states: ApiException uses its own resource,
                    // ServiceAvailabilityException uses its message, and anything else uses
                    // server_error.
                    if (it is ApiException) {
                        // Build flavour compared against the partner flavour
                        if ("appProd".contains("partner")) {
                            StateUnauthorized(errorRes = it.getResId())
                        } else {
                            StateError(errorRes = it.getResId())
                        }
                    } else if (it is ServiceAvailabilityException){
                        StateError(errorRes = it.messageError)
                    } else {
                        StateError(errorRes = R.string.server_error)
                    }
                }
                .Y(StateHidden)
    }

    private fun storeCredentials(viewState: StateBase): j_2<StateBase> {
        // Joined as "identifier/password", the same format onFingerprintResult splits after
        // decrypting.
        return j_2.m(
            identifierSubject, passwordSubject,
            { identifier: String, password: String -> "$identifier/$password" }
        )
            .I { biometricUseCase.encrypt(it) }
            .R {
                // If encryption fails, the stored credentials are cleared so no partial record
                // remains, and an error replaces the given state.
                if (it.isSuccess) {
                    userUseCase.setSessionToken(it.encoded)
                } else {
                    userUseCase.clearStoredCredentials()
                    return@R StateError(errorRes = R.string.error_store_encoded)
                }
                viewState
            }
            .U {
                userUseCase.clearStoredCredentials()
                StateError(errorRes = R.string.error_store_encoded)
            }
    }

    private fun isLoginCommandValid(loginCommand: LoginCommand): Boolean {
        // Whitespace-only input counts as empty.
        val valid = (loginCommand.login.trim().isNotEmpty()
                && loginCommand.password.trim().isNotEmpty())

        // Only false is ever published here; valid input emits nothing.
        if (!valid) {
            validationSubject.onNext(valid)
        }

        return valid
    }

    init {
        _viewState.h(StateCancelled)
        addDisposable(
            j_2.m(
                        identifierSubject, passwordSubject,
                        { login: String, password: String -> LoginCommand(login, password) }
                )
                    .p(WhenTransformerFactory.create(loginCommandSubject))
                    .G {
                        // Invalid input stops here and never reaches the server.
                        isLoginCommandValid(it)
                    }
                    .I<StateBase> {
                        loginWithCommand(it)
                    }
                    .f0(ViewStateObserver())
        )

        addDisposable(
                rememberMeSubject.a0{
                    rememberMe = it
                    // Turning "remember me" off removes the saved login at once, not at the next
                    // login.
                    if (!rememberMe) {
                        userUseCase.clearRememberedLogin()
                    }
                }
        )

        addDisposable(
                useFingerPrintSubject.a0{
                    useFingerPrint = it
                }
        )

        addDisposable(
                loadingStateSubject.X(1)
                        .I<StateBase> { storeCredentials(StateSuccess()) }
                        .a0(_viewState::h)
        )

        // Initial biometric state and remembered login are published once, at construction.
        biometricStateSubject.onNext(biometricUseCase.getState())
        storedLoginSubject.onNext(v4.c_2.e(userUseCase.getRememberedLogin()))
    }
}
