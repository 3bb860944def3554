/*
 * Builds a DepositViewModel for ViewModelProvider from the router and use cases it holds. A
 * request for any other class throws IllegalArgumentException.
 */
package com.fenbelia.mygfp.app.deposit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class DepositViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when modelClass is DepositViewModel or one of its supertypes, which makes
        // the unchecked cast below hold.
        if (modelClass.isAssignableFrom(DepositViewModel::class.java)) {
            return DepositViewModel(router, formUseCase, userUseCase) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
