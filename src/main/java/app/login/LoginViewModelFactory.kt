/*
 * Builds LoginViewModel instances for ViewModelProvider from the router and the two use cases it
 * holds.
 */
package app.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.biometric.BiometricCipher
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class LoginViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val biometricUseCase: BiometricCipher
) : ViewModelProvider.Factory {
    /**
     * Accepts LoginViewModel or any supertype of it, because isAssignableFrom checks the requested
     * class; any other class throws.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
                LoginViewModel(router, userUseCase, biometricUseCase) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
}
