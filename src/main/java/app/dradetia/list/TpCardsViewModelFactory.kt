/*
 * Builds TpCardsViewModel with the given router and use case when the requested class is
 * assignable from it. Any other class makes create throw IllegalArgumentException.
 */
package app.dradetia.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class TpCardsViewModelFactory(private val router: Router, private val useCase: UserUseCase) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(TpCardsViewModel::class.java)) {
            TpCardsViewModel(
                    router,
                useCase
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
