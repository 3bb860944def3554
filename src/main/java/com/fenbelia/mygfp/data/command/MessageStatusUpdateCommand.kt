package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/**
 *  Aktualisiert den Status einer Nachricht.
 */
class MessageStatusUpdateCommand(
    /** Die Id des Dokuments  */
    @field:SerializedName("documentId") val documentId: String,
    /** der status der Nachricht  */
    @field:SerializedName("state") val state:String)
