/*
 * Creates TypeViewModel with the router and requestCode given to the factory. A requested class
 * that TypeViewModel cannot be assigned to throws IllegalArgumentException.
 */
package app.type

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router

class TypeViewModelFactory(private val router: Router, private val requestCode: Int): ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TypeViewModel::class.java)) {
            return TypeViewModel(router, requestCode) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
