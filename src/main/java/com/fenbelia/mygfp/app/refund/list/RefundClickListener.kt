/*
 * Callback that the refund list calls with the detail of the tapped refund.
 */
package com.fenbelia.mygfp.app.refund.list

import com.fenbelia.mygfp.data.model.refund.RefundDetail

interface RefundClickListener {
    fun onRefundClick(refundDetail: RefundDetail)
}
