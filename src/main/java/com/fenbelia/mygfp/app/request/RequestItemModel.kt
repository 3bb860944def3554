package com.fenbelia.mygfp.app.request

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import app.request.RequestVo

/**
 * Epoxy Model to bind the data in the [RequestVo] to the items in the list.
 */
@EpoxyModelClass(layout = R.layout.request_item)
abstract class RequestItemModel : EpoxyModelWithHolder<RequestItemModel.Holder>() {

    @EpoxyAttribute
    lateinit var vo: RequestVo

    @EpoxyAttribute
    var callback: RequestCallback? = null

    /**
     * vo must be set before binding, or the lateinit access throws.
     */
    override fun bind(holder: Holder) {
        holder.title.setText(vo.title)
        holder.subTitle.setText(vo.subTitle)
        // The listener captures this model, so it is cleared in unbind before the recycled view is
        // bound to another item.
        holder.view.setOnClickListener { onItemClick(this) }
    }

    override fun unbind(holder: Holder) {
        holder.view.setOnClickListener(null)
    }

    /**
     * The model is passed in, but clicks have no effect, whatever callback is set.
     */
    private fun onItemClick(requestItem: RequestItemModel) {
        // Clicks on request items are currently ignored
    }

    /**
     * Retrieves the item views from the inflated layout
     */
    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var title: TextView
        lateinit var subTitle: TextView

        override fun bindView(itemView: View) {
            view = itemView
            title = itemView.findViewById(R.id.request_title)
            subTitle = itemView.findViewById(R.id.request_subtitle)
        }
    }
}
