/*
 * Receives the beneficiary whose list row the user tapped.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

interface DepositBeneficiaryCallback {
    fun onItemSelected(beneficiary: DepositBeneficiary)
}
