/*
 * Epoxy controller that turns a list of TypeDoc into one row model for each entry, with every row
 * sharing the same tap callback.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.data.model.form.TypeDoc

class DepositDocTypeController(private val callback: DepositCommonDocumentTypeCallback) :
  TypedEpoxyController<List<TypeDoc>>() {

    override fun buildModels(data: List<TypeDoc>) {
        // Row ids are list positions, so Epoxy matches rows between rebuilds by index rather than
        // by content.
        data.forEachIndexed { index, typeDoc ->
            DepositDocTypeModelController_()
                .id(index)
                .typeDoc(typeDoc)
                .callback(callback)
                .addTo(this)
        }
    }
}
