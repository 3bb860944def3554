/*
 * Builds EditPasswordViewModel instances for the view-model provider from the injected router,
 * biometric cipher and user use case.
 */
package editpassword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.biometric.BiometricCipher
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class EditPasswordViewModelFactory(
    private val router: Router,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for supertypes such as ViewModel itself; any
        // other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(EditPasswordViewModel::class.java)) {
            return EditPasswordViewModel(router, biometricUseCase, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
