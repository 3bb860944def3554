/*
 * Binds one BelreDor item to a row with title, subtitle and icon, picking the binding by item
 * subtype, and passes row taps to the listener set on the model. The holder caches the root and
 * three child views once per inflated view; bind fills them and attaches the click handler, and
 * unbind removes it.
 */
package com.fenbelia.mygfp.app.belredor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.belredor.vo.BelreDor

abstract class BelreDorItemModel : EpoxyModelWithHolder<BelreDorItemModel.BelreDorHolder>() {

    inner class BelreDorHolder : EpoxyHolder() {
        lateinit var view: View
        lateinit var title: TextView
        lateinit var subTitle: TextView
        lateinit var icon: ImageView

        override fun bindView(itemView: View) {
            view = itemView
            title = itemView.findViewById(R.id.pro_finder_title)
            subTitle = itemView.findViewById(R.id.pro_finder_subtitle)
            icon = itemView.findViewById(R.id.pro_finder_icon)
        }
    }

    lateinit var vo: BelreDor
    var listener: BelreDorCallback? = null

    private fun onItemClicked(view: View) {
        listener?.onVoSelected(vo)
    }

    /**
     * The subtitle shows unless the item is hidden: intMessage wins over message, and with neither
     * it is hidden. Visibility is reset to VISIBLE first because holders are reused.
     */
    private fun bindNetworkItem(holder: BelreDorHolder, item: BelreDor.BelreDorNetworkVO) {
        holder.title.setText(item.title)
        holder.subTitle.visibility = View.VISIBLE
        if (!item.hidden) item.intMessage?.let {
            holder.subTitle.setText(it)
        } ?: item.message?.let {
            holder.subTitle.setText(it)
        } ?: run {
            holder.subTitle.visibility = View.GONE
        } else {
            holder.subTitle.visibility = View.GONE
        }
        holder.icon.setImageResource(item.icon)
    }

    private fun bindHeaderItem(holder: BelreDorHolder, item: BelreDor.BelreDorVO) {
        holder.title.setText(item.title)
        holder.subTitle.visibility = View.VISIBLE
        holder.subTitle.setText(item.subTitle)
        holder.icon.setImageResource(item.icon)
    }


    override fun bind(holder: BelreDorHolder) {
        when (vo) {
            is BelreDor.BelreDorVO -> bindHeaderItem(holder, vo as BelreDor.BelreDorVO)
            is BelreDor.BelreDorNetworkVO -> bindNetworkItem(holder, vo as BelreDor.BelreDorNetworkVO)
        }
        // The listener is set on every bind and cleared in unbind, so a recycled view never
        // reports this model's vo.
        holder.view.setOnClickListener(this::onItemClicked)
    }

    override fun unbind(holder: BelreDorHolder) {
        holder.view.setOnClickListener(null)
    }
}
