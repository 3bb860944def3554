/*
 * Card shown in place of a refund when there is nothing to list. It inflates its own layout into
 * itself, rounds its corners, and takes a pressed-state foreground from the theme. Each measure
 * pass rewrites its margins.
 */
package com.fenbelia.mygfp.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.dpToPx
import com.fenbelia.mygfp.R

/**
 * This view is used when user does not have any data.
 */
class RefundNoDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : CardView(context, attrs) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_refund_no_data, this)
        radius = 5.dpToPx().toFloat()

        val attrs = intArrayOf(android.R.attr.selectableItemBackground)
        val typedArray = context.obtainStyledAttributes(attrs)
        val backgroundResource = typedArray.getDrawable(0)
        foreground = backgroundResource
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The cast throws if the parent does not supply ConstraintLayout params; margins come out
        // as 16dp at the sides and 4dp above and below.
        val params = layoutParams as ConstraintLayout.LayoutParams
        params.setMargins(16.dpToPx(), 4.dpToPx(), 16.dpToPx(), 4.dpToPx())
        layoutParams = params
    }
}
