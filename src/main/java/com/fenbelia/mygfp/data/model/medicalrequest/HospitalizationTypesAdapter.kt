/*
 * Reads a JSON object into HospitalizationTypes with Gson's streaming reader, keeping only the
 * entries of its "healthcareHospitalizationTypes" array. read walks the top-level object and
 * passes that array to getHospitlizationType, which turns each element into a HospitalizationType.
 * All other keys are skipped at both levels.
 */
package com.fenbelia.mygfp.data.model.medicalrequest

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class HospitalizationTypesAdapter : TypeAdapter<HospitalizationTypes?>() {
    override fun write(writer: JsonWriter?, value: HospitalizationTypes?) {}

    /**
     * A non-array value is skipped and gives an empty list. Each element needs both typeCode and
     * typeLabel; if either is missing, checkNotNull throws IllegalStateException and the whole
     * parse ends. A repeated key keeps its last value.
     */
    private fun getHospitlizationType(reader: JsonReader): MutableList<HospitalizationType> {
        val hospitalizationTypes = mutableListOf<HospitalizationType>()
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                var typeCode: String? = null
                var typeLabel: String? = null
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "typeCode" -> typeCode = reader.nextString()
                        "typeLabel" -> typeLabel = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                hospitalizationTypes.add(
                    HospitalizationType(
                        checkNotNull(typeCode),
                        checkNotNull(typeLabel)
                    )
                )
                reader.endObject()
            }
            reader.endArray()
        } else {
            reader.skipValue()
        }
        return hospitalizationTypes
    }

    /**
     * A JSON null gives null rather than an empty list. A repeated healthcareHospitalizationTypes
     * key appends its entries to those already read.
     */
    override fun read(reader: JsonReader): HospitalizationTypes? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val types = mutableListOf<HospitalizationType>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "healthcareHospitalizationTypes" -> types.addAll(getHospitlizationType(reader))
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return HospitalizationTypes(
            types
        )
    }
}
