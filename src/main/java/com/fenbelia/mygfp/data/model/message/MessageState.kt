/*
 * Closed set of parcelable message states; each singleton's name equals the string getState maps
 * from.
 */
package com.fenbelia.mygfp.data.model.message

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class MessageState(val name: String) : Parcelable {

    @Parcelize
    object Read : MessageState("READ")

    @Parcelize
    object Unread : MessageState("UNREAD")

    @Parcelize
    object Archived : MessageState("ARCHIVED")
}
