/*
 * Card that shows one refund's label, amount and date in a list. Child views are looked up through
 * findCachedView, so each id is searched only once it has been found. Assigning refund fills those
 * views right away. The card styling and margin handling match RefundNoDataView.
 */
package com.fenbelia.mygfp.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.dpToPx
import app.util.formatRefundDate
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.refund.list.RefundCategory
import com.fenbelia.mygfp.app.refund.list.RefundClickListener
import com.fenbelia.mygfp.data.model.refund.RefundDetail

class RefundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : CardView(context, attrs) {

    var refundCallback: RefundClickListener? = null
    var showArrow = true

    /**
     * Declared above the init block so the map already exists when initView calls findCachedView
     * during construction.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        initView()
    }

    // The setter only fills the child views; the value itself is not stored.
    var refund: RefundDetail? = null
        set(value) {
            // A null assignment changes nothing, so the views keep whatever was shown last.
            if (value != null) {
                (findCachedView(R.id.refund_label) as AppCompatTextView).setText(getRefundLabel(value.recipientPaymentType))
                (findCachedView(R.id.refund_price) as AppCompatTextView).text = value.amount.toString()
                val refundDate = findCachedView(R.id.refund_date) as TextView
                refundDate.text = value.date.formatRefundDate(refundDate.context)
            }
        }

    /**
     * Matches the payment type against RefundCategory constant names, e.g. "INSURED" gives the
     * insured label. Null or any unlisted string falls back to the pro-health label.
     */
    private fun getRefundLabel(type: String?): Int {
        return when(type) {
            RefundCategory.INSURED.name -> R.string.refund_label_insured
            RefundCategory.PAID_THIRD_PARTY.name -> R.string.refund_label_paid_third_party
            else -> R.string.refund_label_pro_health
        }

    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_refund, this)
        radius = 5.dpToPx().toFloat()

        // This runs only during construction, when showArrow still holds its initializer value of
        // true, so the arrow starts out visible.
        if (showArrow){
            (findCachedView(R.id.refund_arrow) as ImageView).visibility = View.VISIBLE
        } else {
            (findCachedView(R.id.refund_arrow) as ImageView).visibility = View.GONE
        }


        // Resolves the theme's selectableItemBackground at index 0 of a one-element attribute
        // array. The typed array is recycled after the drawable is read.
        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        val typedArray = context.obtainStyledAttributes(attrs)
        val backgroundResource = typedArray.getDrawable(0)
        foreground = backgroundResource
        typedArray.recycle()
    }

    /**
     * Looks up a child view by id, caching the result.
     */
    fun findCachedView(id: Int): View? {
        // Only found views are stored, so an id missing from the layout is looked up again on
        // every call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val params = layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(16.dpToPx(), 4.dpToPx(), 16.dpToPx(), 4.dpToPx())
        layoutParams = params
    }
}
