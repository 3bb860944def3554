/*
 * Builds the refund detail list: an optional summary row, one row per sub-detail, then a
 * placeholder and a loading row that each appear only when their flag is set. Callers set the
 * public fields and then call requestModelBuild, because buildModels reads them only at that
 * point.
 */
package com.fenbelia.mygfp.app.refund.detail

import com.airbnb.epoxy.AutoModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.refund.list.RefundModel
import com.fenbelia.mygfp.data.model.refund.RefundDetailVO
import app.support.LoadingModel
import app.support.PlaceholderModel

class RefundDetailController : EpoxyController() {

    var data: RefundDetailVO? = null
    var error = false
    var intError: Int? = null
    var loading = false
    var showPlaceHolder = false

    @AutoModel
    lateinit var loadingModel: LoadingModel

    override fun buildModels() {
        val refundDetailSection = data?.refund
        val subDetailSections = data?.refundDetails

        // The summary row's id is the refund number, so Epoxy treats a different refund as a new
        // row.
        if (refundDetailSection != null)
            RefundModel()
                .id(refundDetailSection.refundNumber)
                .setRefund(refundDetailSection)
                .setShowArrow(false)
                .addTo(this)

        // Each id pairs 1 with the index; for example, the third sub-detail gets (1, 2), which
        // never equals the placeholder's (3, 1).
        subDetailSections?.forEachIndexed { index, refund ->
            RefundSubDetailModel_()
                    .id(1, index)
                    .setSubDetail(refund)
                    .addTo(this)
        }

        PlaceholderModel(R.string.refund_placeholder)
                .id(3L, 1L)
                .addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }


}
