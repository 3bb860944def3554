package com.fenbelia.mygfp.app.chat.list

import com.fenbelia.mygfp.data.model.message.Message

/**
 * Gets the tapped row's message.
 */
interface MessageClickListener {
    fun onMessageClick(message: Message)
}
