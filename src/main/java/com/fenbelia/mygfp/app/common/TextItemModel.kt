/*
 * Epoxy row with one text view. A non-empty text string takes priority, otherwise the textRes
 * string resource is shown, and when both are missing the view keeps its previous text.
 */
package com.fenbelia.mygfp.app.common

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

abstract class TextItemModel : EpoxyModelWithHolder<TextItemModel.TextItemHolder>() {
    var text: String? = null
    @StringRes
    var textRes: Int? = null

    override fun bind(holder: TextItemHolder) {
        super.bind(holder)
        if(!text.isNullOrEmpty())
            holder.titleView.text = text
        else textRes?.let { holder.titleView.setText(it) }
    }

    inner class TextItemHolder : EpoxyHolder() {
        lateinit var titleView: TextView

        override fun bindView(itemView: View) {
            // The view is looked up once per holder and reused across binds.
            titleView = itemView.findViewById(R.id.textView_title)
        }
    }
}
