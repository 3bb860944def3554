/*
 * Builds BelreDorViewModel for ViewModelProvider from the router, use cases and item lists it was
 * constructed with. searchItems become the view model's headers, and networkItems become its
 * configured partners.
 */
package com.fenbelia.mygfp.app.belredor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.belredor.BelreDorInteractor
import app.user.UserUseCase
import com.fenbelia.mygfp.app.belredor.vo.BelreDor
import ru.terrakok.cicerone.Router

class BelreDorViewModelFactory(
    private val router: Router,
    private val useCase: BelreDorInteractor,
    private val searchItems: List<BelreDor>,
    private val networkItems: List<BelreDor.BelreDorNetworkVO>,
    private val userCase: UserUseCase
) : ViewModelProvider.Factory
{
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        // Only BelreDorViewModel or its supertypes are built. Any other class throws.
        if (modelClass.isAssignableFrom(BelreDorViewModel::class.java))
        {
            // Each call creates a new view model; ViewModelProvider decides whether an existing
            // one is reused.
            return BelreDorViewModel(router, useCase, searchItems, networkItems, userCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
