/*
 * Creates DocumentHistoryViewModel with the router and both use cases for ViewModelProvider.
 */
package com.fenbelia.mygfp.app.deposit.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router
import app.user.UserUseCase

class DocumentHistoryViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val formUseCase: FormUseCase
): ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T  {

        // Accepts DocumentHistoryViewModel or any supertype of it. Any other requested class
        // throws.
        if (!modelClass.isAssignableFrom(DocumentHistoryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return DocumentHistoryViewModel(
            router,
            userUseCase,
            formUseCase
        ) as T
    }
}
