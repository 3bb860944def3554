/*
 * Builds AddressFormViewModel for a ViewModelProvider, passing the router, user use case and
 * default country; any other requested class throws IllegalArgumentException.
 */
package app.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class AddressFormViewModelFactory constructor(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val defaultCountry: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AddressFormViewModel::class.java)) {
            // Unchecked cast; the check above ensures the requested class accepts this model.
            return AddressFormViewModel(router, userUseCase, defaultCountry) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
