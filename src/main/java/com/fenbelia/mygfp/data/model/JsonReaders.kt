package com.fenbelia.mygfp.data.model

import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken

/**
 * Reads a string, or consumes a JSON null and gives null, for the adapters' optional fields.
 */
fun JsonReader.nextStringOrNull(): String? {
    if (peek() == JsonToken.NULL) {
        nextNull()
        return null
    }
    return nextString()
}
