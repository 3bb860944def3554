/*
 * Builds MainTabsViewModel around the injected Router for ViewModelProvider; a request for any
 * other class throws IllegalArgumentException, so this factory serves only that one view model.
 */
package app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router

class MainTabsViewModelFactory(private val router: Router) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(MainTabsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return MainTabsViewModel(router) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
