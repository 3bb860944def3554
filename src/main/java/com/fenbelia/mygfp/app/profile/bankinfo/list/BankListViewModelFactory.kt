/*
 * Builds BankListViewModel from the router and user use case given at construction. create throws
 * IllegalArgumentException for any class that BankListViewModel cannot be assigned to, then casts
 * the new instance to the requested type.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

/**
 * Factory to create view model instances of [BankListViewModel].
 */
class BankListViewModelFactory constructor(
    private val router: Router,
    private val useCase: UserUseCase,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(BankListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return BankListViewModel(router ,useCase) as T
    }
}
