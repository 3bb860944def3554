/*
 * Parses a Gson JSON stream into a ContactList by reading tokens by hand. read opens the top-level
 * object, hands the contacts value to readContacts and skips every other key. readContacts builds
 * one ContactEntity per array element from its email, phoneNumber and mobileNumber fields.
 */
package com.fenbelia.mygfp.data.model.contact

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.fenbelia.mygfp.data.model.nextStringOrNull

class ContactAdapter : TypeAdapter<ContactList>() {

    override fun read(reader: JsonReader): ContactList? {
        
        // A JSON null at the top level yields a null ContactList instead of failing at
        // beginObject.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        var contacts = mutableListOf<ContactEntity>()
        reader.beginObject()

        while (reader.hasNext()) {

            val name = reader.nextName()
            // If the contacts key appears more than once, addAll appends every occurrence instead
            // of replacing the earlier ones.
            when(name) {
                "contacts" -> contacts.addAll(readContacts(reader))
                else -> reader.skipValue()
            }
        }

        reader.endObject()
        return ContactList(contacts)
    }

    private fun readContacts(reader: JsonReader) : List<ContactEntity> {

        var contacts = mutableListOf<ContactEntity>()

        // Any value that is not an array, such as null or an object, is skipped whole and gives an
        // empty list, leaving the reader just past that value.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()

            while (reader.hasNext()) {
                reader.beginObject()
                // These fields are reset for each element, so a key missing from one element stays
                // null there instead of taking the previous element's value.
                var phoneNumber : String? = null
                var mobileNumber : String? = null
                var mail : String? = null

                while (reader.hasNext()) {
                    val name = reader.nextName()
                    when (name) {
                        "email" -> mail = reader.nextStringOrNull()
                        "phoneNumber" -> phoneNumber = reader.nextStringOrNull()
                        "mobileNumber" -> mobileNumber = reader.nextStringOrNull()
                        else -> reader.skipValue()
                    }
                }
                contacts.add(ContactEntity(mail, phoneNumber, mobileNumber))
                reader.endObject()
            }

            reader.endArray()

        } else {
            reader.skipValue()
        }

        return contacts
    }

    // Only a null value is written; non-null values produce no output.
    override fun write(writer: JsonWriter?, value: ContactList?) {
        if (value == null) {
            writer?.nullValue()
        }
    }
}
