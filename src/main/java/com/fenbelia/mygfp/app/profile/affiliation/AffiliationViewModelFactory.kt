/*
 * Creates AffiliationListViewModel from the router and use case passed in. It rejects any other
 * requested class with IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class AffiliationViewModelFactory(
    private val router: Router,
    private val useCase: UserUseCase) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes when the requested class is AffiliationListViewModel or one of its
        // supertypes, such as ViewModel itself.
        if (!modelClass.isAssignableFrom(AffiliationListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        @Suppress("UNCHECKED_CAST")
        return AffiliationListViewModel(
            router,
            useCase) as T
    }
}
