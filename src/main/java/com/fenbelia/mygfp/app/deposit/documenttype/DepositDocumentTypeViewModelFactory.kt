/*
 * Gives the view model provider the router, request code and deposit parameters it needs to build
 * a DepositDocumentTypeViewModel.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.form.DepositParam
import ru.terrakok.cicerone.Router

class DepositDocumentTypeViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val depositParam: DepositParam
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype, so a request for ViewModel also gets this
        // view model. Any other class throws.
        if (modelClass.isAssignableFrom(DepositDocumentTypeViewModel::class.java)) {
            return DepositDocumentTypeViewModel(
                router, requestCode, depositParam
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
