/*
 * Base Epoxy model for inbox rows. The holder looks up its four views once in bindView, bind fills
 * them from message and sets the click, and unbind removes the click again. Subclasses such as
 * ReadMessageModelBase choose the layout.
 */
package com.fenbelia.mygfp.app.chat.list

import android.view.View
import android.widget.TextView
import app.support.removeFdcMarkers
import app.util.formatRefundDate
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.message.Message

/**
 * One message row: subject, sender and date. A tap hands the message to the callback.
 */
abstract class MessageItemModel : EpoxyModelWithHolder<MessageItemModel.MessageViewHolder>() {

    @EpoxyAttribute
    var callback: MessageClickListener? = null

    @EpoxyAttribute
    var message: Message? = null

    override fun bind(holder: MessageViewHolder) {
        // With no message nothing is set, so a recycled view keeps the earlier row's text.
        message?.let { item ->
            holder.subject.text = item.subject.removeFdcMarkers()
            holder.sender.text = item.sender
            holder.date.text = item.date.formatRefundDate(holder.date.context)
            // The listener captures this message, and callback is read at tap time.
            holder.view.setOnClickListener { callback?.onMessageClick(item) }
        }
    }

    override fun unbind(holder: MessageViewHolder) {
        holder.view.setOnClickListener(null)
    }

    class MessageViewHolder : EpoxyHolder() {
        lateinit var view: View
        lateinit var subject: TextView
        lateinit var sender: TextView
        lateinit var date: TextView

        /**
         * The layout must contain all three ids.
         */
        override fun bindView(itemView: View) {
            view = itemView
            subject = itemView.findViewById(R.id.message_subject)
            sender = itemView.findViewById(R.id.message_sender)
            date = itemView.findViewById(R.id.message_date)
        }
    }
}
