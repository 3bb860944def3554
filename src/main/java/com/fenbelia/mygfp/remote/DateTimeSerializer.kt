/*
 * Gson adapter writing a Joda DateTime as a string primitive from its toString, which Joda renders
 * in ISO 8601 form with offset.
 */
package com.fenbelia.mygfp.remote

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import org.joda.time.DateTime

open class DateTimeSerializer: JsonSerializer<DateTime> {
    override fun serialize(src: DateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
        JsonPrimitive(src.toString())
}
