/*
 * Builds the registration validation view model from a router, a use case and a token, and throws
 * for any other requested class.
 */
package app.registration.validation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class RegistrationValidationViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val token: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom passes for this class or any supertype of it, so asking for ViewModel
        // itself also returns this model.
        if (modelClass.isAssignableFrom(RegistrationValidationViewModel::class.java)) {
            return RegistrationValidationViewModel(
                router,
                userUseCase,
                token
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
