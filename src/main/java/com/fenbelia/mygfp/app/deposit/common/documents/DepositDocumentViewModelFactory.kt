/*
 * Builds DepositDocumentViewModel for a ViewModelProvider, passing along the router, the form use
 * case and the total size limit.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router

internal class DepositDocumentViewModelFactory(
    private val router: Router,
    private val formUseCase: FormUseCase,
    private val totalSize: Int
    ) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(
        modelClass: Class<T>
    ): T {
        // A request for this class or one of its supertypes gets a new instance. Anything else
        // throws.
        if (modelClass.isAssignableFrom(DepositDocumentViewModel::class.java)) {
            return DepositDocumentViewModel(router, formUseCase, totalSize) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
