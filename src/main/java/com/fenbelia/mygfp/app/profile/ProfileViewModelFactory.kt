/*
 * Builds ProfileViewModel instances for the ViewModelProvider from a router, a user use case, a
 * biometric cipher and a user mapper. It rejects every other requested class.
 */
package com.fenbelia.mygfp.app.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.biometric.BiometricCipher
import app.support.Converter
import app.user.UserUseCase
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.model.user.User
import ru.terrakok.cicerone.Router

class ProfileViewModelFactory(private val router: Router,
                              private val useCase: UserUseCase,
                              private val biometricUseCase: BiometricCipher,
                              private val mapper: Converter<in User, InsuredViewModel>) :
        ViewModelProvider.Factory {

    /**
     * T is erased at runtime, so the cast is not checked; the isAssignableFrom test decides
     * instead.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            if (modelClass.isAssignableFrom(ProfileViewModel::class.java)) {
                ProfileViewModel(router, useCase, biometricUseCase, mapper) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
}
