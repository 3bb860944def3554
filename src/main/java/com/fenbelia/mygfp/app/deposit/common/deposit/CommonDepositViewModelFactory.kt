/*
 * Builds CommonDepositViewModel for a ViewModelProvider, passing along the router and the two use
 * cases the factory was constructed with.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router
import app.user.UserUseCase

class CommonDepositViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase

) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(
        modelClass: Class<T>
    ): T {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets this
        // instance. Any unrelated class falls through to the exception.
        if (modelClass.isAssignableFrom(CommonDepositViewModel::class.java)) {
            return CommonDepositViewModel(
                router,
                formUseCase,
                userUseCase
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
