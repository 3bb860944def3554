/*
 * Builds ContactViewModel for ViewModelProvider from its four injected dependencies; any other
 * requested class throws IllegalArgumentException.
 */
package app.contact2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.biometric.BiometricCipher
import app.support.EmailValidator
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class ContactViewModelFactory(
    private val router: Router,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase,
    private val patternMatcher: EmailValidator
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, for which the
        // unchecked cast still holds.
        if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            return ContactViewModel(
                router, biometricUseCase,
                userUseCase, patternMatcher
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
