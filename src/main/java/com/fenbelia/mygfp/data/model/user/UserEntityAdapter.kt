/*
 * Reads a UserEntity from a root JSON object whose single entry wraps the person's fields under
 * keys such as prenom, nom and nss. read walks that inner object, using readNullableString for
 * null-tolerant strings and readPartnerName for the nested plateforme value. It then builds a
 * Partner only when both its name and platform_link were found.
 */
package com.fenbelia.mygfp.data.model.user

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class UserEntityAdapter : TypeAdapter<UserEntity>() {

    override fun write(out: JsonWriter, value: UserEntity?) {

    }

    override fun read(jsonReader: JsonReader): UserEntity? {
        // A JSON null at the root yields a null UserEntity.
        if (jsonReader.peek() === JsonToken.NULL) {
            jsonReader.nextNull()
            return null
        }
        jsonReader.beginObject()

        var firstName: String? = null
        var lastName: String? = null
        var birthDate: DateTime? = null
        var email: String? = null
        var socialNumber: String? = null
        var socialKeyNumber: String? = null
        var teleTransmission: String? = null
        var partner: Partner? = null
        var partnerName: String? = null
        // Only the first key of the root object is read; it is expected to be "assure"
        if (jsonReader.nextName() == "assure") {
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                // date_de_naissance is parsed with the ddMMyyyy pattern, so 05031990 becomes 5
                // March 1990 at the start of that day in the default zone; a JSON null or any
                // other layout throws.
                when (jsonReader.nextName()) {
                    "prenom" -> firstName = readNullableString(jsonReader)
                    "nom" -> lastName = readNullableString(jsonReader)
                    "date_de_naissance" ->
                        birthDate = DateTime.parse(
                            jsonReader.nextString(),
                            DateTimeFormat.forPattern("ddMMyyyy")
                        )

                    "adresse_mail" -> email = readNullableString(jsonReader)
                    "nss" -> socialNumber = readNullableString(jsonReader)
                    "cless" -> socialKeyNumber = readNullableString(jsonReader)
                    "platform_link" -> teleTransmission = readNullableString(jsonReader)
                    "plateforme" -> partnerName = readPartnerName(jsonReader)
                    else -> jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
        } else {
            // Any other first key has its value skipped, which leaves every required field null,
            // so the build below throws.
            jsonReader.skipValue()
        }
        // endObject expects the root to be exhausted, so the root must hold only that single
        // entry.
        jsonReader.endObject()
        if (partnerName != null && teleTransmission != null) {
            partner = Partner(label = partnerName, teleTransmission)
        }
        // A missing prenom, nom, adresse_mail, nss or cless throws IllegalStateException, and so
        // does one that was present as JSON null.
        return UserEntity(
            firstName = firstName ?: error("Required value was null."),
            lastName = lastName ?: error("Required value was null."),
            birthDate = birthDate,
            email = email ?: error("Required value was null."),
            socialNumber = socialNumber ?: error("Required value was null."),
            socialKeyNumber = socialKeyNumber ?: error("Required value was null."),
            partner = partner
        )
    }

    @Throws(IOException::class)
    private fun readNullableString(jsonReader: JsonReader): String? {
        // Consumes a JSON null and returns null rather than throwing as nextString would.
        return if (jsonReader.peek() === JsonToken.NULL) {
            jsonReader.nextNull()
            null
        } else {
            jsonReader.nextString()
        }
    }

    @Throws(IOException::class)
    private fun readPartnerName(jsonReader: JsonReader): String? {
        // plateforme may be an object whose NOM entry gives the name; any other value, including
        // null or a plain string, is skipped and yields null.
        if (jsonReader.peek() === JsonToken.BEGIN_OBJECT) {
            var partnerName: String? = null
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                if (jsonReader.nextName() == "NOM") partnerName = readNullableString(jsonReader)
                else jsonReader.skipValue()
            }
            jsonReader.endObject()
            return partnerName
        }

        jsonReader.skipValue()
        return null
    }

}
