/*
 * Builds PasswordRecoveryViewModel for ViewModelProvider with its router, use case and reset
 * token; any other requested class throws IllegalArgumentException.
 */
package app.passwordrecovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class PasswordRecoveryViewModelFactory(
    private val router: Router,
    private val userUserUseCase: UserUseCase,
    private val token: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(PasswordRecoveryViewModel::class.java) -> {
                // The isAssignableFrom check above ensures T is a supertype of the created class,
                // so this cast holds.
                @Suppress("UNCHECKED_CAST")
                PasswordRecoveryViewModel(router, userUserUseCase, token) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
