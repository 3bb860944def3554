/*
 * Interface through which a tapped beneficiary row reports which beneficiary was chosen.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

interface BeneficiarySelectedCallback {
    fun onBeneficiarySelected(beneficiary: Beneficiary)
}
