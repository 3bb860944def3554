/*
 * A factory that can build only BeneficiaryListViewModel, giving each instance the router, use
 * case and request code it was created with.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class BeneficiaryListViewModelFactory(private val router: Router, private val useCase: UserUseCase, private val requestCode: Int) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any class that cannot hold a BeneficiaryListViewModel throws, so the unchecked cast
        // below is only reached when it is valid.
        return if (modelClass.isAssignableFrom(BeneficiaryListViewModel::class.java)) {
            BeneficiaryListViewModel(router, useCase, requestCode) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
