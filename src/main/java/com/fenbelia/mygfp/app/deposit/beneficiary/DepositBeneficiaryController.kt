/*
 * Builds one row model per beneficiary, each using familyPosition as its Epoxy id and sharing one
 * selection callback, so familyPosition values should be distinct.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

class DepositBeneficiaryController(
    private val callback: DepositBeneficiaryCallback
) : TypedEpoxyController<List<DepositBeneficiary>>() {
    override fun buildModels(data: List<DepositBeneficiary>) {
        data.forEach {
            depositBeneficiaryModelController {
                id(it.familyPosition)
                beneficiary(it)
                callback(callback)
            }
        }
    }
}
