/*
 * Wraps a list of RefundSubDetail as a Parcelable. PaperParcel's generated CREATOR is exposed to
 * Java as a static field and rebuilds the list.
 */
package com.fenbelia.mygfp.data.model.refund

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class RefundSubDetailList(
    val list: List<RefundSubDetail>
) : PaperParcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RefundSubDetailList> = PaperParcelRefundSubDetailList.CREATOR
    }
}
