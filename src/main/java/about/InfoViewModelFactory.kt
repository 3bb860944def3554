/*
 * Creates InfoViewModel for ViewModelProvider from the stored router and use case, building a new
 * instance on each call; any class InfoViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package about

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class InfoViewModelFactory(private val router: Router, private val userUseCase: UserUseCase) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(InfoViewModel::class.java)) {
            return InfoViewModel(router, userUseCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
