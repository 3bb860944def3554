/*
 * Builds LoginRecoveryViewModel instances for ViewModelProvider from the injected router and user
 * use case, and rejects any other requested class with IllegalArgumentException.
 */
package app.dorvalor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class LoginRecoveryViewModelFactory(private val router: Router,
                                    private val userUserUseCase: UserUseCase) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LoginRecoveryViewModel::class.java)) {
            // The unchecked cast holds because modelClass was just checked to accept a
            // LoginRecoveryViewModel.
            @Suppress("UNCHECKED_CAST")
            return LoginRecoveryViewModel(router, userUserUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
