/*
 * Creates RefundListViewModel for ViewModelProvider, using the router and the refund use case that
 * the factory was given.
 */
package com.fenbelia.mygfp.app.refund.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router
import app.refund.RefundUseCase

class RefundListViewModelFactory(
    private val router: Router,
    private val refundUseCase: RefundUseCase) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes such as ViewModel itself; any unrelated class
        // throws.
        if (modelClass.isAssignableFrom(RefundListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return RefundListViewModel(
                router,
                refundUseCase
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
