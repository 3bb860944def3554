package com.fenbelia.mygfp.app.deposit.beneficiary

import com.airbnb.epoxy.EpoxyController

/**
 * Creates a [DepositBeneficiaryModelController_], configures it with [modelInitializer]
 * and adds it to this controller.
 */
inline fun EpoxyController.depositBeneficiaryModelController(
    modelInitializer: DepositBeneficiaryModelControllerBuilder.() -> Unit
) {
    // Call only from buildModels, since addTo attaches the model to this controller's current
    // build.
    DepositBeneficiaryModelController_().apply(modelInitializer).addTo(this)
}
