/*
 * Actions the screen forwards to its view model: going back and choosing a beneficiary.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

interface DepositBeneficiaryViewModelInput : ViewInput {
    override fun onBackPressed()

    fun onBeneficiarySelected(beneficiary: DepositBeneficiary)
}
