/*
 * Reads a JSON object into DocumentTypes with Gson's streaming reader, looking only at its
 * "uploadDocumentsTypes" array. read opens the object and hands that array to getDocumentTypes.
 * getDocumentTypes builds one DocumentType per element and hands each nested
 * "uploadDocumentsSubtypes" array to getSubtypes. Each helper must be called with the reader on
 * the value it parses, and leaves the reader just past that value when the value is an array.
 */
package com.fenbelia.mygfp.data.model.form

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.fenbelia.mygfp.data.model.nextStringOrNull

class DocumentTypesAdapter : TypeAdapter<DocumentTypes?>() {
    override fun write(writer: JsonWriter?, value: DocumentTypes?) {}

    /**
     * Returns an empty list without reading anything when the current token is not an array start.
     * Each element needs both subTypeCode and subTypeLabel; if either is missing, checkNotNull
     * throws IllegalStateException and the whole parse fails.
     */
    private fun getSubtypes(reader: JsonReader): List<DocumentSubTypes> {
        val subTypesList = mutableListOf<DocumentSubTypes>()
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                var subTypeCode: String? = null
                var subTypeLabel: String? = null
                // Keys may come in any order. A repeated key keeps its last value, and unknown
                // keys are skipped so the reader stays on the next name.
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "subTypeCode" -> subTypeCode = reader.nextString()
                        "subTypeLabel" -> subTypeLabel = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                subTypesList.add(
                    DocumentSubTypes(
                        checkNotNull(subTypeCode),
                        checkNotNull(subTypeLabel)
                    )
                )
                reader.endObject()
            }
            reader.endArray()
        }
        return subTypesList
    }

    /**
     * A value that is not an array is skipped and yields an empty list, so a JSON null or an
     * object under uploadDocumentsTypes gives no types instead of an error.
     */
    private fun getDocumentTypes(reader: JsonReader): List<DocumentType> {
        val hospitalizationTypes = mutableListOf<DocumentType>()
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                var typeCode: String? = null
                var typeLabel: String? = null
                var typeDoc: String? = null
                // Stays null when the key is absent or holds JSON null, and DocumentType then
                // receives null. An empty array gives an empty list instead.
                var subTypes: List<DocumentSubTypes>? = null
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "uploadDocumentsSubtypes" -> subTypes = if (reader.peek() == JsonToken.NULL) {
                            // getSubtypes reads nothing for a non-array token, so the null is
                            // consumed here to keep the reader on the next key.
                            reader.nextNull()
                            null
                        } else {
                            getSubtypes(reader)
                        }
                        "typeCode" -> typeCode = reader.nextString()
                        "typeLabel" -> typeLabel = reader.nextString()
                        "typeDoc" -> typeDoc = reader.nextStringOrNull()
                        else -> reader.skipValue()
                    }
                }
                // typeCode and typeLabel are required. The typeDoc match is exact and
                // case-sensitive: "DEVIS" becomes TypeDoc.DEVIS, while "devis", any other text or
                // a missing typeDoc becomes TypeDoc.UNKNOWN.
                hospitalizationTypes.add(
                    DocumentType(
                        checkNotNull(typeCode),
                        checkNotNull(typeLabel),
                        when (typeDoc) {
                            "FACTURE" -> TypeDoc.FACTURE
                            "DEVIS" -> TypeDoc.DEVIS
                            "JUSTIFICATIF" -> TypeDoc.JUSTIFICATIF
                            "FACTUREMEDECINEDOUCE" -> TypeDoc.FACTUREMEDECINEDOUCE
                            else -> TypeDoc.UNKNOWN
                        },
                        subTypes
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
     * A top-level JSON null gives null; otherwise the value must be an object. Each
     * uploadDocumentsTypes key found adds its types in order, so a repeated key appends to the
     * list rather than replacing it.
     */
    override fun read(reader: JsonReader): DocumentTypes? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val types = mutableListOf<DocumentType>()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "uploadDocumentsTypes" -> types.addAll(getDocumentTypes(reader))
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return DocumentTypes(
            types
        )
    }
}
