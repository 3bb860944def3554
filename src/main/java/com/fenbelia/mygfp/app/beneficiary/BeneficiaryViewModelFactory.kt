/*
 * Creates BeneficiaryViewModel with the given router and use case for any requested class it is
 * assignable to, and throws IllegalArgumentException for every other class.
 */
package com.fenbelia.mygfp.app.beneficiary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.user.UserUseCase
import ru.terrakok.cicerone.Router

class BeneficiaryViewModelFactory(private val router: Router, private val useCase: UserUseCase) : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
      if (modelClass.isAssignableFrom(BeneficiaryViewModel::class.java)) {
        BeneficiaryViewModel(router, useCase) as T
      } else {
        throw IllegalArgumentException("Unknown ViewModel class")
      }
}
