/*
 * Turns the data list and the loading and error flags into Epoxy rows; the fragment sets these
 * fields and then calls requestModelBuild to redraw.
 */
package com.fenbelia.mygfp.app.belredor

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.belredor.vo.BelreDor
import app.support.ErrorModel
import app.support.LoadingModel

class BelreDorController(
    private val retryBelredor: View.OnClickListener,
    private val callback: BelreDorCallback
) : EpoxyController() {

    var data: List<BelreDor>? = null
    var isLoading = false
    var isError = false
    var intError: Int? = null

    /**
     * Rows come in a fixed order: data rows keyed by index, then the error row, then the loader; a
     * null intError falls back to the generic error text.
     */
    override fun buildModels() {
        data?.forEachIndexed { index, vo ->
            BelreDorModelController().id(index).vo(vo).setCallback(callback).addTo(this)
        }
        if (isError) {
            ErrorModel(intError ?: R.string.generic_error).onClick(retryBelredor).id("error").addTo(this)
        }
        if (isLoading) {
            LoadingModel().id("loader").addTo(this)
        }
    }
}
