/*
 * Epoxy list row that shows one ScreenItem. The holder looks up the title, subtitle and icon views
 * once. bind copies the item's resources into them and installs a click handler that reports the
 * item to listener. unbind removes that handler so a recycled view does not report a stale item.
 */
package com.fenbelia.mygfp.app.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

abstract class ScreenItemModel :  EpoxyModelWithHolder<ScreenItemModel.ScreenItemHolder>() {
    var item: ScreenItem? = null
    var listener: ScreenSelectionListener? = null

    override fun bind(holder: ScreenItemHolder) {
        super.bind(holder)
        // With no item set, nothing is bound and the view keeps whatever it showed before, with no
        // click handler added.
        item?.let { item ->
            // Binding views
            holder.title.setText(item.title)
            holder.subtitle.setText(item.subtitle)
            holder.icon.setImageResource(item.icon)
            // Binding click listener
            holder.view.setOnClickListener {
                listener?.onScreenSelected(item)
            }
        }

    }

    override fun unbind(holder: ScreenItemHolder) {
        super.unbind(holder)
        // Unbinding click listener
        holder.view.setOnClickListener(null)
    }

    inner class ScreenItemHolder : EpoxyHolder() {
        lateinit var view: View
        lateinit var title: TextView
        lateinit var subtitle: TextView
        lateinit var icon: ImageView


        override fun bindView(itemView: View) {
            view = itemView
            icon = itemView.findViewById(R.id.intermediate_deposit_icon)
            subtitle = itemView.findViewById(R.id.intermediate_deposit_subtitle)
            title = itemView.findViewById(R.id.intermediate_deposit_title)
        }
    }
}
