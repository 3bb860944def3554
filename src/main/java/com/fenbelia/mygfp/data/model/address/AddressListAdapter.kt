/*
 * Reads an address list from JSON by hand with Gson's streaming reader. read walks the top-level
 * object, passes the value under "addresses" to getAddress and skips every other key. getAddress
 * builds one AddressInformation per array element and requires recipient, line1, city and zipCode.
 * A missing required field throws and aborts the whole read. Writing produces no output.
 */
package com.fenbelia.mygfp.data.model.address

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.fenbelia.mygfp.data.model.nextStringOrNull

class AddressListAdapter : TypeAdapter<AddressList>() {

    /**
     * A JSON null at the top level yields null; any other token must be an object, or beginObject
     * throws.
     */
    override fun read(reader: JsonReader): AddressList? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> {
                val list = mutableListOf<AddressInformation>()
                reader.beginObject()

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "addresses" -> {
                            // If "addresses" appears more than once, the entries from each
                            // occurrence are appended in order.
                            list.addAll(getAddress(reader))
                        }
                        else -> {
                            reader.skipValue()
                        }
                    }
                }
                reader.endObject()
                AddressList(list)
            }
        }
    }

    override fun write(writer: JsonWriter, value: AddressList?) {
        // Writing is not supported
    }

    /**
     * Returns an empty list when the value is not an array, for example null or an object, which
     * is skipped. Each array element must itself be an object.
     */
    private fun getAddress(reader: JsonReader): MutableList<AddressInformation> {
        val list = mutableListOf<AddressInformation>()
        if(reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                // These fields are reset for each element, so values never carry over from one
                // address to the next.
                var recipient: String? = null
                var line1: String? = null
                var line2: String? = null
                var line3: String? = null
                var city: String? = null
                var zipCode: String? = null
                var country: String? = null

                while (reader.hasNext()) {
                    // nextString accepts a number as text but throws on a JSON null; the optional
                    // lines accept a JSON null.
                    when (reader.nextName()) {
                        "recipient" -> {
                            recipient = reader.nextString()
                        }
                        "line1" -> {
                            line1 = reader.nextString()
                        }
                        "line2" -> {
                            line2 = reader.nextStringOrNull()
                        }
                        "line3" -> {
                            line3 = reader.nextStringOrNull()
                        }
                        "city" -> {
                            city = reader.nextString()
                        }
                        "zipCode" -> {
                            zipCode = reader.nextString()
                        }
                        "country" -> {
                            country = reader.nextStringOrNull()
                        }
                        else -> {
                            // Unknown keys are skipped along with any nested values, so extra
                            // fields are tolerated.
                            reader.skipValue()
                        }
                    }
                }

                // checkNotNull throws IllegalStateException if a required key was absent, which
                // stops the whole parse instead of dropping only this address.
                list.add(AddressInformation(checkNotNull(recipient), checkNotNull(line1), line2, line3, checkNotNull(city), checkNotNull(zipCode), country))
                reader.endObject()
            }
            reader.endArray()
        } else {
            reader.skipValue()
        }
        return list
    }
}
