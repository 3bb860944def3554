package com.fenbelia.mygfp.app.belredor.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.belredor.BelreDorInteractor
import ru.terrakok.cicerone.Router
import app.search.SearchItem

class BelreDorSearchViewModelFactory(
    private val router: Router,
    private val useCase: BelreDorInteractor,
    private val belredorList: List<SearchItem>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only BelreDorSearchViewModel or one of its supertypes is accepted. Any other class
        // throws.
        if (!modelClass.isAssignableFrom(BelreDorSearchViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        // The check above ensures T is a supertype of BelreDorSearchViewModel, so this cast
        // matches.
        @Suppress("UNCHECKED_CAST")
        return BelreDorSearchViewModel(router, useCase, belredorList) as T
    }

}
