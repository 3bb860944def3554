/*
 * Applies the builder block to a new DepositModelController_ and then adds it to this controller.
 */
package com.fenbelia.mygfp.app.deposit

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.depositModelController(
    modelInitializer: DepositModelControllerBuilder.() -> Unit
) {
    DepositModelController_().apply(modelInitializer).addTo(this)
}
