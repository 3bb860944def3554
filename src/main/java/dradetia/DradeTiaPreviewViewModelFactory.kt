/*
 * Creates a new DradeTiaPreviewViewModel on each create call, and every instance shares the router
 * and use case this factory holds.
 */
package dradetia

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class DradeTiaPreviewViewModelFactory(private val router: Router, private val useCase: UserUseCase) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Only DradeTiaPreviewViewModel or a supertype of it is built; other classes throw.
        if (modelClass.isAssignableFrom(DradeTiaPreviewViewModel::class.java)) {
            // The cast to T holds because T is DradeTiaPreviewViewModel or a supertype of it.
            return DradeTiaPreviewViewModel(router, useCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
