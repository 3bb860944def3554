/*
 * Actions the refund list screen sends to its view model: open a refund's detail, or retry
 * loading.
 */
package com.fenbelia.mygfp.app.refund.list

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.refund.RefundDetail

interface RefundListViewModelInput: ViewInput {
    fun openRefundDetail(refundDetail: RefundDetail)
    fun retry()
}
