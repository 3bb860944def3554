/*
 * Creates DepositBeneficiaryViewModel from the router, request code and deposit data supplied by
 * the activity's Kodein module. Any requested class that DepositBeneficiaryViewModel cannot be
 * assigned to gets an IllegalArgumentException; otherwise the result is cast unchecked to T.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.form.DepositParam
import ru.terrakok.cicerone.Router

class DepositBeneficiaryViewModelFactory(
    private val router: Router,
    private val requestCode: Int,
    private val depositParam: DepositParam
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(DepositBeneficiaryViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        return DepositBeneficiaryViewModel(router, requestCode, depositParam) as T
    }
}
