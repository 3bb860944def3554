/*
 * Renders the document history list through Epoxy, using flags that the hosting screen sets before
 * it calls requestModelBuild. Each build adds models in a fixed order: the documents first, then
 * an optional error row with retry, then the placeholder and the loading model.
 */
package com.fenbelia.mygfp.app.deposit.history

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel
import app.support.parseDateTime
import com.fenbelia.mygfp.data.model.documents.DocumentDto

class DocumenHistoryController(private val retry: View.OnClickListener) : EpoxyController() {
    lateinit var loadingModel: LoadingModel
    var data: List<DocumentDto>? = null
    var loading = false
    var error = false
    var intError: Int? = null
    var showPlaceHolder  = false

    init {
        loadingModel = LoadingModel().apply { id(-1L) }
    }

    override fun buildModels() {
        if (data != null) {
            // Newest uploads first
            val sortedList = data!!.sortedByDescending { it.uploadDate?.parseDateTime() }
            sortedList.forEachIndexed { i, doc ->
                DocumentHistoryModelController_()
                        .id(i)
                        .document(doc)
                        .addTo(this)
            }
        }

        // A specific message from intError takes precedence over the default history error text.
        if (error) ErrorModel(intError
                ?: R.string.document_history_error).onClick(retry).id(40).addTo(this)
        PlaceholderModel(R.string.document_history_placeholder).id(41).addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)

    }
}
