/*
 * Parcelable refund entry built by RefundAdapter, with required number, amount, date and recipient
 * payment type, optional payment type and third party, and its sub-detail lines; CREATOR comes
 * from PaperParcel's generated class.
 */
package com.fenbelia.mygfp.data.model.refund

import android.os.Parcelable
import com.fenbelia.mygfp.data.model.price.Price
import org.joda.time.DateTime
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class RefundDetail(
    val refundNumber: String,
    val amount: Price,
    val date: DateTime,
    val recipientPaymentType: String,
    val paymentType: String?,
    val thirdParty: String?,
    val refundsDetail: List<RefundSubDetail>
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RefundDetail> = PaperParcelRefundDetail.CREATOR
    }
}
