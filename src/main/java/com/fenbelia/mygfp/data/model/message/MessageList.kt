/*
 * Wraps the messages that MessageListAdapter reads from the "messages" key.
 */
package com.fenbelia.mygfp.data.model.message

import com.google.gson.annotations.SerializedName

data class MessageList(
    @SerializedName("messages")
    val messages: List<Message>
)
