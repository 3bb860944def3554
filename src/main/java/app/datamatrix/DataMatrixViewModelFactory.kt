/*
 * Supplies ViewModelProvider with a DataMatrixViewModel built from the stored Router, UserUseCase
 * and data matrix string, so the content to encode is fixed when the factory is created; a request
 * for any other class throws IllegalArgumentException.
 */
package app.datamatrix

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class DataMatrixViewModelFactory(
    private val router: Router,
    private val useCase: UserUseCase,
    private val dataMatrix: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DataMatrixViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DataMatrixViewModel(router, useCase, dataMatrix) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
