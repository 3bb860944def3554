/*
 * Builds the refund screen's list rows from mutable fields that the fragment sets before it calls
 * requestModelBuild. Each build adds rows in a fixed order, each only when its field allows: one
 * row per refund, then the empty-list placeholder, then the error row with its retry action, then
 * the loading row.
 */
package com.fenbelia.mygfp.app.refund.list

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel

class RefundController(
    private val retry: View.OnClickListener,
    private val refundCallback: RefundClickListener
) : EpoxyController() {

    var showPlaceHolder = false

    var intError: Int? = null
    var error = false
    var refundList: List<RefundDetail>? = null
    var loading = false

    lateinit var loadingModel: LoadingModel

    override fun buildModels() {

        // Rows are keyed by refundNumber so Epoxy can diff them between builds; two refunds with
        // the same number would share an id.
        refundList?.forEach {
            RefundModel()
                .id(it.refundNumber)
                .setRefund(it)
                .setRefundCallback(refundCallback)
                .addTo(this)
        }

        PlaceholderModel(R.string.refund_placeholder)
            .id(3L, 1L)
            .addIf(showPlaceHolder, this)

        if (error) {
            ErrorModel(intError ?: R.string.refund_list_error)
                .onClick(retry)
                .id(2L, 1L)
                .addTo(this)
        }

        loadingModel
            .addIf(loading, this)
    }
}
