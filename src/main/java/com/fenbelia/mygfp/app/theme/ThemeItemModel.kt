/*
 * Renders one theme row in an Epoxy list and routes its tap to a ThemeCallback, choosing the
 * callback by whether the theme has sub-theme codes.
 */
package com.fenbelia.mygfp.app.theme

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.contact.ContactTheme

abstract class ThemeItemModel : EpoxyModelWithHolder<ThemeItemModel.ThemeItemHolder>() {

    var theme: ContactTheme? = null
    var listener: ThemeCallback? = null

    override fun bind(holder: ThemeItemHolder) {
        holder.label.text = theme?.themeLabel

        theme?.also { item ->

            if (item.subThemeCodes.isNullOrEmpty().not()) {
                holder.view.setOnClickListener { listener?.onSubThemesRequested(item) }
                holder.arrow.visibility = View.VISIBLE
            } else {
                holder.view.setOnClickListener { listener?.onThemeSelected(item) }
                holder.arrow.visibility = View.GONE
            }
        }
    }

    override fun unbind(holder: ThemeItemHolder) {
        // Clearing the listener keeps a recycled view from calling back with a theme it no longer
        // shows.
        holder.view.setOnClickListener(null)
    }

    inner class ThemeItemHolder : EpoxyHolder() {
        lateinit var label: TextView
        lateinit var view: View
        lateinit var arrow: ImageView

        /**
         * Views are looked up once here and reused by each bind.
         */
        override fun bindView(itemView: View) {
            view = itemView
            label = itemView.findViewById(R.id.simple_list_label)
            arrow = itemView.findViewById(R.id.item_contact_arrow)
        }
    }
}
