/*
 * Creates the registration id view model from the router, request code, token, ids and use case
 * captured at construction, when the provider asks for it.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.terrakok.cicerone.Router
import app.user.UserUseCase

/**
 * Factory which builds a [RegistrationIdViewModel].
 */
class RegistrationIdViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val token: String,
    private val ids: List<String>,
    private val userUseCase: UserUseCase
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes for this view model's class or any supertype of it, so the cast below holds.
        if (modelClass.isAssignableFrom(RegistrationIdViewModel::class.java)) {
            return RegistrationIdViewModel(router, userUseCase, token, requestCode, ids) as T
        }

        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
