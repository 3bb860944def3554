/*
 * Builds a ThemeViewModel for a ViewModelProvider, passing on the router, request code and form
 * use case that the factory holds.
 */
package com.fenbelia.mygfp.app.theme

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router

/**
 * Theme view model factory to create the corresponding view model with its dependencies.
 */
class ThemeViewModelFactory(private val router: Router,
                            private val requestCode: Int,
                            private val formUseCase: FormUseCase) : ViewModelProvider.Factory {

    /**
     * @see ViewModelProvider.Factory.create
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of ThemeViewModel, such as
        // ViewModel itself, and still returns a ThemeViewModel.
        if (modelClass.isAssignableFrom(ThemeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ThemeViewModel(
                    router = router,
                    requestCode = requestCode,
                    formUseCase = formUseCase) as T
        }
        // Any other requested class fails here instead of producing a model of the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
