/*
 * Builds InitPasswordRecoveryViewModel for ViewModelProvider from the router and use case it
 * holds. It returns the view model when the requested class is that type or a supertype of it; any
 * other class throws IllegalArgumentException.
 */
package app.recovery.init

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class InitPasswordRecoveryViewModelFactory(
    private val router: Router,
    private val userUserUseCase: UserUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(InitPasswordRecoveryViewModel::class.java)) {
            return InitPasswordRecoveryViewModel(router, userUserUseCase) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
