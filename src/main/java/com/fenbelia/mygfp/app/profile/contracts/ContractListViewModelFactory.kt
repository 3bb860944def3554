/*
 * Creates ContractListViewModel with the injected router and user use case for ViewModelProvider.
 */
package com.fenbelia.mygfp.app.profile.contracts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class ContractListViewModelFactory (
    private val router: Router,
    private val useCase: UserUseCase
    ) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // The check passes for ContractListViewModel or a supertype such as ViewModel. Any other
        // class throws, which keeps the cast below valid.
        if (!modelClass.isAssignableFrom(ContractListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        return ContractListViewModel(router, useCase) as T
    }
}
