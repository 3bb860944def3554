/*
 * Declares what the login view observes: invalid-input signals, the remembered login, the
 * biometric key state and the fingerprint authentication state.
 */
package app.login

import app.biometric.KeyState
import app.support.StateBase
import com.fenbelia.mygfp.app.common.ViewOutput
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface LoginViewModelOutput : ViewOutput {

    fun getInvalidInput() : PublishSubject<Boolean>

    fun getStoredLogin(): BehaviorSubject<Optional<String>>

    fun getBiometricState(): BehaviorSubject<KeyState>

    val stateAuthentication: BehaviorSubject<StateBase>

}
