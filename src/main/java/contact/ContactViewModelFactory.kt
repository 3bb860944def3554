/*
 * Builds ContactViewModel instances for ViewModelProvider, handing each one the same router, use
 * cases and optional Message this factory was constructed with.
 */
package contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import app.user.UserUseCase
import com.fenbelia.mygfp.data.model.message.Message
import ru.terrakok.cicerone.Router

class ContactViewModelFactory(
        private val router: Router,
        private val userUseCase: UserUseCase,
        private val formUseCase: FormUseCase,
        private val message: Message?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any class that ContactViewModel can be assigned to is accepted; every other request
        // throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ContactViewModel(router, userUseCase, formUseCase, message) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
