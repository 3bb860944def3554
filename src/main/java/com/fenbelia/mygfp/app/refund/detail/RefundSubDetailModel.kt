/*
 * An Epoxy model that shows one refund line item: the act, the beneficiary, a formatted date and
 * the amounts from a RefundSubDetail. The holder looks up its eight text views once in bindView,
 * and bind copies the values into them each time the model is bound to a row.
 */
package com.fenbelia.mygfp.app.refund.detail

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.refund.RefundSubDetail
import app.support.capitalize
import app.util.formatRefundDate

@EpoxyModelClass
abstract class RefundSubDetailModel : EpoxyModelWithHolder<RefundSubDetailModel.RefundSubDetailHolder>() {

    /**
     * Epoxy compares models on this attribute to decide whether a row needs rebinding. The JVM
     * setter is renamed so the property setter does not share the name setSubDetail with the
     * builder method that RefundDetailController calls on the generated model.
     */
    @EpoxyAttribute
    @set:JvmName("assignSubDetail")
    lateinit var subDetail: RefundSubDetail

    override fun bind(holder: RefundSubDetailHolder) {
        // capitalize runs only when act is non-null; otherwise the label is given null text.
        holder.label.text = subDetail.act?.capitalize()
        // The beneficiary is inserted into a string resource, so the wording around it comes from
        // the app resources.
        holder.beneficiary.text = holder.beneficiary.context.getString(R.string.refund_detail_beneficiary, subDetail.beneficiary)
        holder.date.text = subDetail.date.formatRefundDate(holder.date.context)
        // Amounts are shown with plain toString, with no currency or locale formatting.
        holder.price.text = subDetail.refundAmount.toString()
        holder.realCost.text = subDetail.realAmount.toString()
        holder.socialRefund.text = subDetail.ssRefundAmount.toString()
        holder.gfpRefund.text = subDetail.refundAmount.toString()
        holder.remains.text = subDetail.remainingAmount.toString()
    }

    inner class RefundSubDetailHolder : EpoxyHolder() {
        lateinit var label: TextView
        lateinit var beneficiary: TextView
        lateinit var price: TextView
        lateinit var date: TextView
        lateinit var realCost: TextView
        lateinit var socialRefund: TextView
        lateinit var gfpRefund: TextView
        lateinit var remains: TextView

        override fun bindView(itemView: View) {
            label = itemView.findViewById(R.id.refund_detail_label)
            beneficiary = itemView.findViewById(R.id.refund_detail_beneficiary)
            price = itemView.findViewById(R.id.refund_detail_price)
            date = itemView.findViewById(R.id.refund_detail_date)
            realCost = itemView.findViewById(R.id.refund_detail_real_cost)
            socialRefund = itemView.findViewById(R.id.refund_detail_refund_social)
            gfpRefund = itemView.findViewById(R.id.refund_detail_refund_gfp)
            remains = itemView.findViewById(R.id.refund_detail_remains)
        }
    }
}
