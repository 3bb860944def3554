/*
 * Parcelable message model. Gson maps the JSON key "object" to subject, and MessageListAdapter
 * builds each instance with every field non-null.
 */
package com.fenbelia.mygfp.data.model.message

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class Message(
    @SerializedName("object")
    val subject: String,
    @SerializedName("sender")
    val sender: String,
    @SerializedName("date")
    val date: DateTime,
    @SerializedName("state")
    val state: MessageState,
    @SerializedName("documentId")
    val documentId: String
) : Parcelable
