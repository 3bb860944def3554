package galdetix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router
import app.user.UserUseCase

class DradeTiaDetailViewModelFactory(
    private val router: Router,
    private val useCase: UserUseCase
): ViewModelProvider.Factory {

    /**
     * Only DradeTiaDetailViewModel or a supertype of it can be requested; any other class throws
     * IllegalArgumentException. The cast to T is unchecked.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(DradeTiaDetailViewModel::class.java)) {
            DradeTiaDetailViewModel(router, useCase) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
