package com.fenbelia.mygfp.app.simplelist

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

/**
 * Epoxy Model to bind the data in the [SimpleListVo] to the items in the list.
 */
@EpoxyModelClass(layout = R.layout.simple_list_item)
abstract class SimpleListItemModel : EpoxyModelWithHolder<SimpleListItemModel.Holder>() {

    @EpoxyAttribute
    lateinit var simpleVo: SimpleListVo

    @EpoxyAttribute
    var callback: SimpleListCallback? = null

    override fun bind(holder: Holder) {
        // The label is a string resource id
        holder.label.setText(simpleVo.label)
        // Only the label view is clickable, not the whole item layout.
        holder.label.setOnClickListener { onItemClick(this, it) }
    }

    override fun unbind(holder: Holder) {
        // Drops the listener so a recycled view does not keep this model.
        holder.label.setOnClickListener(null)
    }

    private fun onItemClick(simpleListItemModel: SimpleListItemModel, view: View) {
        // With no callback set, the click is silently dropped.
        simpleListItemModel.callback?.onItemClick(simpleListItemModel.simpleVo)
    }


    /**
     * Retrieves the item views from the inflated layout
     */
    inner class Holder : EpoxyHolder() {

        lateinit var label: TextView

        override fun bindView(itemView: View) {
            label = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
