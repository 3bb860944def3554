/*
 * Reads a DradeTia from JSON through Gson's streaming reader. A JSON null yields null; otherwise
 * only the object's first member is inspected, and it becomes the card when it is named carte_tp.
 */
package com.fenbelia.mygfp.data.model.dradetia

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.google.gson.stream.MalformedJsonException

/**
 * Custom gson type adapter for DradeTia, reading only the carte_tp field.
 */
class DradeTiaAdapter : TypeAdapter<DradeTia?>() {
    override fun write(writer: JsonWriter?, card: DradeTia?) {
        // Not implemented
    }

    @Throws(MalformedJsonException::class)
    override fun read(reader: JsonReader): DradeTia? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var card: DradeTia? = null
        reader.beginObject()
        val key = reader.nextName()
        // Only the first member's name is checked. Any other name has its value skipped, and the
        // result stays null.
        if (key == "carte_tp") {
            card = DradeTia(
                card = reader.nextString()
            )
        } else {
            reader.skipValue()
        }
        reader.endObject()
        return card
    }
}
