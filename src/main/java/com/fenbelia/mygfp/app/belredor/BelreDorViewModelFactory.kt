package com.fenbelia.mygfp.app.belredor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.belredor.BelreDorInteractor
import app.user.UserUseCase
import dashboard.DashboardItem

class BelreDorViewModelFactory(
    private val router: qb.f_2,
    private val useCase: BelreDorInteractor,
    private val headers: List<DashboardItem>,
    private val partners: List<DashboardItem.PartnerItem>,
    private val userCase: UserUseCase
) : ViewModelProvider.Factory
{
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T
    {
        // Only BelreDorViewModel or its supertypes are built. Any other class throws.
        if (modelClass.isAssignableFrom(BelreDorViewModel::class.java))
        {
            // The unchecked cast is preceded by the isAssignableFrom check.
            return BelreDorViewModel(router, useCase, headers, partners, userCase) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
