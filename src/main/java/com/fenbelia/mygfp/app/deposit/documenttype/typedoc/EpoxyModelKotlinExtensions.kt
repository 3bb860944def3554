/*
 * Adds a configured DepositDocTypeModelController_ to an EpoxyController from inside its
 * model-building block.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.depositDocTypeModelController(modelInitializer: DepositDocTypeModelControllerBuilder.() -> Unit) {
    DepositDocTypeModelController_().apply { modelInitializer() }.addTo(this)
}
