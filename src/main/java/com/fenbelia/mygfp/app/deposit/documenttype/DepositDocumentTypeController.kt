/*
 * Turns a list of document types into one Epoxy row model per entry, and all rows share the same
 * selection callback.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.data.model.form.DocumentType

class DepositDocumentTypeController(private val callback: DepositDocumentTypeCallback) :
    TypedEpoxyController<List<DocumentType>>() {

    override fun buildModels(data: List<DocumentType>) {
        for (datum in data) {
            // typeCode serves as the model id, so codes must be unique within one list.
            DepositDocumentTypeModelController_()
                .id(datum.typeCode)
                .documentType(datum)
                .callback(callback)
                .addTo(this)
        }
    }
}
