/*
 * Builds LaunchViewModel for the lifecycle ViewModel provider, passing its stored constructor
 * values through unchanged.
 */
package app.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import app.versions.ApplicationVersionUseCase
import ru.terrakok.cicerone.Router

class LaunchViewModelFactory(
    private val versionName: String,
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val versionUseCase: ApplicationVersionUseCase
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any requested class that LaunchViewModel can be assigned to gets a new instance via an
        // unchecked cast; every other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(LaunchViewModel::class.java)) {
            return LaunchViewModel(versionName, router, userUseCase, versionUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
