package com.fenbelia.mygfp.data.command

import json.JsonField

/**
 *  Aktualisiert den Status einer Nachricht.
 */
class MessageStatusUpdateCommand(
    /** Die Id des Dokuments  */
    @field:JsonField("documentId") val documentId: String,
    /** der status der Nachricht  */
    @field:JsonField("state") val state:String)
