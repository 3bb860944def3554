/*
 * Gson adapter turning a JSON string primitive into a Joda DateTime by handing its text to the
 * DateTime constructor.
 */
package com.fenbelia.mygfp.remote

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

import org.joda.time.DateTime

open class DateTimeDeserializer: JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): DateTime =
        DateTime(json.asJsonPrimitive.asString)
}
