/*
 * Builds a DocumentHistoryModelController_, applies the caller's setup, and adds it to this
 * controller.
 */
package com.fenbelia.mygfp.app.deposit.history

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.documentHistoryModelController(modelInitializer: DocumentHistoryModelControllerBuilder.() -> Unit) {
  DocumentHistoryModelController_()
      .apply(modelInitializer)
      .addTo(this)
}
