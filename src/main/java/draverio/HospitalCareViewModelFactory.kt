/*
 * Builds HospitalCareViewModel for ViewModelProvider, passing on the router and form use case; any
 * class it cannot be assigned to throws IllegalArgumentException, and the unchecked cast to T
 * holds only because of that check.
 */
package draverio

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.deposit.form.FormUseCase

import ru.terrakok.cicerone.Router

class HospitalCareViewModelFactory(private val router: Router, private val formUseCase: FormUseCase) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(HospitalCareViewModel::class.java) -> HospitalCareViewModel(
                router,
                formUseCase
            ) as T
            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
