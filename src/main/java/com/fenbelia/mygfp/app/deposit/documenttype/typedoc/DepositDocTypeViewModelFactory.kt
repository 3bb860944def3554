/*
 * Lets ViewModelProvider build DepositDocTypeViewModel with the router, the request code and the
 * deposit parameters, which a no-argument factory could not pass in.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.form.DepositParam
import ru.terrakok.cicerone.Router

class DepositDocTypeViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val depositParam: DepositParam): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DepositDocTypeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            val viewModel = DepositDocTypeViewModel(router,requestCode, depositParam) as T
            return viewModel
        }
        // Requests for any class that DepositDocTypeViewModel cannot be assigned to fail here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
