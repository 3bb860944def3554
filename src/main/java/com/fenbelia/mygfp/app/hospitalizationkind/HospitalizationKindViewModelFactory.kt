/*
 * Builds the hospitalization-kind view model for a ViewModelProvider, passing in the router, form
 * use case and request code it was created with. Any other requested class throws
 * IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router

class HospitalizationKindViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val requestCode: Int
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes; for example, asking for ViewModel itself still
        // returns this view model.
        if (modelClass.isAssignableFrom(HospitalizationKindViewModel::class.java)) {
            return HospitalizationKindViewModel(router, formUseCase, requestCode) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
