/*
 * Actions the view sends to the beneficiary list model: reload the list, or choose one
 * beneficiary.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

interface BeneficiaryListViewModelInput : ViewInput {
    fun retry()
    fun selectBeneficiary(beneficiary: Beneficiary)
}
