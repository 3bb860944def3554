/*
 * Turns a JSON object holding a "messages" array into a MessageList through Gson's streaming
 * reader. read walks the top-level object, readMessages builds one Message per array element, and
 * getState maps each state string onto a MessageState singleton. Every message field is required,
 * so one malformed entry fails the whole list rather than being dropped.
 */
package com.fenbelia.mygfp.data.model.message

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class MessageListAdapter : TypeAdapter<MessageList?>() {
    override fun write(writer: JsonWriter?, value: MessageList?) {
        if (value == null) {
            writer?.nullValue()
        }
    }

    /**
     * The match is exact and case-sensitive. Any other string, such as "read", throws a plain
     * Exception that stops parsing of the whole list.
     */
    private fun getState(reader: JsonReader): MessageState {
        return when (val state = reader.nextString()) {
            "READ" -> MessageState.Read
            "UNREAD" -> MessageState.Unread
            "ARCHIVED" -> MessageState.Archived
            else -> throw Exception("unknown message state : $state")
        }
    }

    /**
     * An array gives its messages in order, and a JSON null is consumed and gives an empty list.
     */
    private fun readMessages(reader: JsonReader): MutableList<Message> {
        val messageList = mutableListOf<Message>()
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                var subject: String? = null
                var sender: String? = null
                var date: DateTime? = null
                var state: MessageState? = null
                var documentId: String? = null
                // The date must match yyyy-MM-dd. Joda parses it as the start of that day in the
                // default time zone and throws IllegalArgumentException for any other shape.
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "object" -> subject = reader.nextString()
                        "sender" -> sender = reader.nextString()
                        "date" -> reader.nextString()?.let { date = DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(it) }
                        "state" -> state = getState(reader)
                        "documentId" -> documentId = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                // The object is closed before the Message is built. A checkNotNull failure for a
                // missing field therefore surfaces as IllegalStateException after the whole
                // element has been read.
                reader.endObject()

                messageList.add(
                    Message(
                        checkNotNull(subject),
                        checkNotNull(sender),
                        checkNotNull(date),
                        checkNotNull(state),
                        checkNotNull(documentId)
                    )
                )
            }
            reader.endArray()
        } else if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
        }
        return messageList
    }

    /**
     * Unlike the other adapters, a top-level JSON null gives an empty MessageList, so callers
     * never get null from this method. Repeated "messages" keys append to the list.
     */
    override fun read(reader: JsonReader): MessageList? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return MessageList(
                emptyList()
            )
        }
        val messages = mutableListOf<Message>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "messages" -> messages.addAll(readMessages(reader))
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return MessageList(messages)
    }
}
