/*
 * Pairs a refund with a separate list of sub-detail lines.
 */
package com.fenbelia.mygfp.data.model.refund

data class RefundDetailVO(
    val refund: RefundDetail,
    val refundDetails: List<RefundSubDetail>
)
