/*
 * Adds a DepositDocumentTypeModelController_, set up by the given block, to this EpoxyController.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.depositDocumentTypeModelController(modelInitializer: DepositDocumentTypeModelControllerBuilder.() -> Unit) {
  DepositDocumentTypeModelController_().apply(modelInitializer).addTo(this)
}
