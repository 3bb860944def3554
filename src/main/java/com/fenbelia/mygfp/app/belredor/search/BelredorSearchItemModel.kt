/*
 * Renders one search suggestion as an icon and label in an Epoxy list, and forwards taps on the
 * row background to an optional callback. bind fills the views from vo and installs the click
 * handler. unbind removes the handler, so a recycled view never reports an item it showed earlier.
 */
package com.fenbelia.mygfp.app.belredor.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import app.search.SearchItem

abstract class BelredorSearchItemModel : EpoxyModelWithHolder<BelredorSearchItemModel.BelredorSearchHolder>() {

    /**
     * Not an Epoxy attribute, so replacing the callback does not mark the model as changed. While
     * it is null, taps do nothing.
     */
    var listener: BelreDorSearchCallback? = null

    @EpoxyAttribute
    lateinit var vo: SearchItem

    override fun bind(holder: BelredorSearchHolder) {
        holder.label.text = vo.name
        holder.icon.setImageResource(vo.icon)
        holder.background.setOnClickListener {
            listener?.onItemClick(vo)
        }
    }

    override fun unbind(holder: BelredorSearchHolder) {
        holder.background.setOnClickListener(null)
    }

    inner class BelredorSearchHolder : EpoxyHolder() {
        lateinit var icon: ImageView
        lateinit var label: TextView
        lateinit var background: ImageView

        override fun bindView(itemView: View) {
            icon = itemView.findViewById(R.id.pro_finder_search_icon)
            label = itemView.findViewById(R.id.pro_finder_search_label)
            background = itemView.findViewById(R.id.pro_finder_search_background)
        }
    }
}
