/*
 * Shows the list of messages passed in through arguments. newInstance stores them as a parcelable
 * list, onViewCreated hands them to a typed Epoxy controller, and buildModels emits one read or
 * unread model per message, with this fragment as the click callback.
 */
package com.fenbelia.mygfp.app.chat.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.epoxy.TypedEpoxyController
import com.fenbelia.mygfp.app.chat.message.MessageDetailActivity.Companion.createIntent
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState

/**
 * One inbox tab: the messages it was given, unread ones drawn apart. A tap opens the message for
 * the result code ChatActivity reloads on.
 */
class MessageListFragment : Fragment(), MessageClickListener {

    companion object {
        private const val ARG_MESSAGES = "arg_messages"

        fun newInstance(messages: List<Message>) = MessageListFragment().apply {
            arguments = Bundle().apply {
                // The list is copied into an ArrayList because the Bundle call takes that type.
                // Message must be Parcelable.
                putParcelableArrayList(ARG_MESSAGES, ArrayList(messages))
            }
        }
    }

    /**
     * The controller lives as long as the fragment, so a recreated view reattaches the same
     * adapter and gets its data set again.
     */
    private val controller = object : TypedEpoxyController<List<Message>>() {
        override fun buildModels(data: List<Message>?) {
            // Ids are list positions, so removing a message shifts the ids of every later row. A
            // null list builds no rows.
            data?.forEachIndexed { index, message ->
                if (message.state == MessageState.Unread) {
                    UnreadMessageModelController()
                        .id(index.toLong())
                        .setMessage3(message)
                        .setCallback3(this@MessageListFragment)
                        .addTo(this)
                } else {
                    ReadMessageModelController()
                        .id(index.toLong())
                        .setMessage2(message)
                        .setCallback2(this@MessageListFragment)
                        .addTo(this)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = controller.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments or a missing list give an empty list, so the screen shows no rows
        // instead of failing.
        controller.setData(arguments?.getParcelableArrayList<Message>(ARG_MESSAGES) ?: emptyList<Message>())
    }

    /**
     * Does nothing while the fragment is detached from its activity.
     */
    override fun onMessageClick(message: Message) {
        // Started from the activity so that ChatActivity sees request code 256 and reloads.
        activity?.let { it.startActivityForResult(it.createIntent(message), 256) }
    }
}
