package app.login

import app.biometric.KeyState
import app.support.StateBase
import com.fenbelia.mygfp.app.common.ViewOutput

/**
 * Streams the view observes: validation, stored login, biometric state, and view state.
 */
interface LoginViewModelOutput : ViewOutput {

    fun getInvalidInput() : m6.b_2<Boolean>

    fun getStoredLogin(): m6.a_2<v4.c_2<String>>

    fun getBiometricState(): m6.a_2<KeyState>

    val viewState: m6.a_2<StateBase>

}
