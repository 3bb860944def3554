/*
 * Callbacks a dashboard view sends when a service button or refund detail is tapped.
 */
package com.fenbelia.mygfp.app.dashboard

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.refund.RefundDetail

interface DashboardActions : ViewInput {
    fun onServiceClicked(serviceItem: DashboardServiceItem?)
    fun onRefundDetailClicked(refundDetail: RefundDetail)
}
