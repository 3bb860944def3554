/*
 * Parcelable line of a refund, filled by RefundAdapter from each "refundDetails" entry. act is its
 * only nullable field, every amount is a Price, ssRate is a Double and ssLiquidationQuota is an
 * Int. CREATOR comes from PaperParcel's generated class.
 */
package com.fenbelia.mygfp.data.model.refund

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.price.Price
import org.joda.time.DateTime
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class RefundSubDetail(
    val act: String?,
    val date: DateTime,
    val beneficiary: String,
    val realAmount: Price,
    val baseAmount: Price,
    val ssRate: Double,
    val ssLiquidationQuota: Int,
    val ssRefundAmount: Price,
    val otherMutualAmount: Price,
    val refundAmount: Price,
    val remainingAmount: Price,
    val actFamilyNumber: String
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefundSubDetail> = PaperParcelRefundSubDetail.CREATOR
    }
}
