/*
 * Shows one refund as a list row. bind writes a label chosen from the refund's payment type, its
 * amount and its formatted date into views the holder looked up once per inflated layout. It also
 * applies an optional price color and sets a click that hands the refund to the listener. unbind
 * clears that click. When the arrow is hidden, the card container is also made non-clickable and
 * non-focusable.
 */
package com.fenbelia.mygfp.app.refund.list

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import app.util.formatRefundDate

@EpoxyModelClass(layout = R.layout.item_refund_list)
abstract class RefundItemModel : EpoxyModelWithHolder<RefundItemModel.RefundViewHolder>() {

    @EpoxyAttribute
    var refundDetail: RefundDetail? = null

    @EpoxyAttribute
    var listener: RefundClickListener? = null

    @EpoxyAttribute
    var priceColor: Int? = null

    @EpoxyAttribute
    var isArrowVisible: Boolean = true

    private fun onItemClicked(item: RefundItemModel, view: View) {
        item.listener?.onRefundClick(item.refundDetail!!)
    }

    override fun bind(holder: RefundViewHolder) {
        refundDetail?.apply {
            // The label resource comes from getLabelResource, which matches recipientPaymentType
            // against refund category names.
            holder.label.setText(getLabelResource(recipientPaymentType))
            holder.price.text = amount.toString()
            holder.date.text = date.formatRefundDate(holder.date.context)
        }
        // With no priceColor set, the price keeps whatever text color the view already has.
        priceColor?.let { holder.price.setTextColor(it) }
        holder.view.setOnClickListener { onItemClicked(this@RefundItemModel, it) }
        // The arrow flag controls both the arrow's visibility and whether the card container
        // accepts clicks and focus.
        if (isArrowVisible) holder.arrow.visibility = View.VISIBLE
        else {
            holder.arrow.visibility = View.GONE
            holder.cardView.apply {
                isClickable = false
                isFocusable = false
            }
        }
    }

    override fun unbind(holder: RefundViewHolder) {
        // Clearing the listener keeps a recycled view from firing a click for the previous refund.
        holder.view.setOnClickListener(null)
    }

    /**
     * The type is compared with enum constant names, so "INSURED" gives the insured label. Any
     * unmatched string, including an empty one, falls back to the pro health label.
     */
    private fun getLabelResource(type: String): Int = when (type) {
        RefundCategory.INSURED.name -> R.string.refund_label_insured
        RefundCategory.PAID_THIRD_PARTY.name -> R.string.refund_label_paid_third_party
        else -> R.string.refund_label_pro_health
    }

    inner class RefundViewHolder : EpoxyHolder() {

        lateinit var view: View
        lateinit var cardView: CardView
        lateinit var price: AppCompatTextView
        lateinit var date: TextView
        lateinit var label: AppCompatTextView
        lateinit var arrow: ImageView

        /**
         * Views are found once here so that bind can reuse them on every rebind.
         */
        override fun bindView(itemView: View) {
            view = itemView
            cardView = itemView.findViewById(R.id.container)
            price = itemView.findViewById(R.id.refund_price)
            date = itemView.findViewById(R.id.refund_date)
            label = itemView.findViewById(R.id.refund_label)
            arrow = itemView.findViewById(R.id.refund_arrow)
        }
    }
}
