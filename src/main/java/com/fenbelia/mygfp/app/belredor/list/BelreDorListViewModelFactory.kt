/*
 * Builds the list view model from a router and the professional list it was given. The fragment's
 * Kodein provider creates one of these each time the factory is asked for. Each create call
 * returns a new view model that shares the same router and list.
 */
package com.fenbelia.mygfp.app.belredor.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import ru.terrakok.cicerone.Router

class BelreDorListViewModelFactory(
    private val router: Router,
    private val professionalList: ProfessionalList
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>) : T {
        // Only BelreDorListViewModel is supported. Any other requested class throws. The cast is
        // checked by isAssignableFrom.
        if (modelClass.isAssignableFrom(BelreDorListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return BelreDorListViewModel(router, professionalList) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
