package com.fenbelia.mygfp.app.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router
import preferences.PreferenceRepository
import app.refund.RefundUseCase
import app.user.UserUseCase

class DashboardViewModelFactory(
    private val router: Router,
    private val userUseCase: UserUseCase,
    private val formUseCase: FormUseCase,
    private val refundUseCase: RefundUseCase,
    private val preferenceRepository: PreferenceRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DashboardViewModel::class.java))
            return DashboardViewModel(
                router,
                userUseCase,
                formUseCase,
                preferenceRepository,
                refundUseCase
            ) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
