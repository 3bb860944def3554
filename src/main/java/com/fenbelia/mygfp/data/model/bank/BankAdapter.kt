/*
 * Converts a JSON object into a BankList of RIB entries for Gson. read returns null for a JSON
 * null. Otherwise it walks the object's fields, hands only the "rib" value to getRibs and skips
 * every other field. getRibs turns each array element into one RIB, so the reader must be
 * positioned exactly on that value when it is called.
 */
package com.fenbelia.mygfp.data.model.bank

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Note:
 * Json should be in this form :

 * "rib": [
 * {
 *   "prestation": true,
 *   "cotisation": true,
 *   "rank": "EM",
 *   "familyPosition": "0",
 *   "owner": "SAMPLE Alex",
 *   "iban": "XX0000009999999999XX00",
 *   "bic": "CRBQMA30000",
 *   "agency": "RT0000"
 * }
 * ]
 */
class BankAdapter : TypeAdapter<BankList?>() {

    /**
     * Returns an empty list when the value is an object, a string or any other non-array, after
     * skipping that value so the caller's loop stays aligned.
     */
    private fun getRibs(reader: JsonReader): List<RIB> {
        val ribList = mutableListOf<RIB>()
        // if there is a list. Else do nothing.
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            // It's an array, parse it
            reader.beginArray()
            while (reader.hasNext()) {
                reader.beginObject()
                var prestation: Boolean? = null
                var cotisation: Boolean? = null
                var rank: String? = null
                // This is read with nextInt, which in Gson also parses a quoted number, so a value
                // of "0" as in the sample above becomes 0.
                var familyPosition: Number? = null
                var owner: String? = null
                var iban: String? = null
                var bic: String? = null
                var agency: String? = null

                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "prestation" -> prestation = reader.nextBoolean()
                        "cotisation" -> cotisation = reader.nextBoolean()
                        "rank" -> rank = reader.nextString()
                        "familyPosition" -> familyPosition = reader.nextInt()
                        "owner" -> owner = reader.nextString()
                        "iban" -> iban = reader.nextString()
                        "bic" -> bic = reader.nextString()
                        "agency" -> agency = reader.nextString()
                        else -> reader.skipValue()
                    }
                }
                // If any of the eight keys is missing, checkNotNull throws IllegalStateException
                // and the whole read fails rather than dropping that one entry.
                ribList.add(RIB(checkNotNull(prestation), checkNotNull(cotisation), checkNotNull(rank), checkNotNull(familyPosition).toInt(), checkNotNull(owner), checkNotNull(iban), checkNotNull(bic), checkNotNull(agency)))
                reader.endObject()
            }
            reader.endArray()
        } else {
            // It's an object or a string, skip it
            reader.skipValue()
        }
        return ribList
    }

    override fun read(reader: JsonReader): BankList? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        reader.beginObject()
        val ribList = mutableListOf<RIB>()
        // If the object has several "rib" keys, each one appends its entries to the same list.
        while (reader.hasNext()) {
            val name = reader.nextName()
            if (name == "rib") {
                ribList.addAll(getRibs(reader))
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        return BankList(ribList)
    }

    override fun write(writer: JsonWriter, adverts: BankList?) {
        // Writing is not supported
    }
}
