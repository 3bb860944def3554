/*
 * Builds a RegistrationViewModel from the router and user use case. isAssignableFrom accepts the
 * class itself or any supertype, so asking for BaseViewModel also yields a RegistrationViewModel;
 * unrelated classes throw IllegalArgumentException.
 */
package registration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.user.UserUseCase

import ru.terrakok.cicerone.Router

class RegistrationViewModelFactory constructor(
    private val router: Router,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(RegistrationViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return RegistrationViewModel(router, userUseCase) as T
    }
}
