/*
 * Converts User to and from JSON by hand with Gson's streaming API, writing and reading a fixed
 * subset of its fields under matching keys. read collects each known key into a nullable local and
 * skips unknown keys. It builds the User only once the object is closed, so key order does not
 * matter.
 */
package com.fenbelia.mygfp.data.model.user

import app.util.formatDateTime
import app.util.parseDateTime2
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime
import com.fenbelia.mygfp.data.model.nextStringOrNull

class UserAdapter : TypeAdapter<User>() {

    /**
     * A null User is written as JSON null so that read can turn it back into null.
     */
    override fun write(writer: JsonWriter, value: User?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        writer.value(value.id)
        writer.name("firstName")
        writer.value(value.firstName)
        writer.name("lastName")
        writer.value(value.lastName)
        writer.name("birthDate")
        // A null birthDate or email becomes a JSON null, since JsonWriter.value with a null String
        // writes null.
        writer.value(value.birthDate?.formatDateTime())
        writer.name("email")
        writer.value(value.email)
        writer.name("socialNumber")
        writer.value(value.socialNumber)
        // read looks for this same key, so codeCaisse round-trips through this adapter under that
        // name.
        writer.name("codeCaise")
        writer.value(value.codeCaisse)
        writer.name("codeRegime")
        writer.value(value.codeRegime)
        writer.name("socialKeyNumber")
        writer.value(value.socialKeyNumber)
        writer.name("mainFamilyPosition")
        // Written as a long because JsonWriter has no Int overload; read brings it back with
        // nextInt, which throws if the number does not fit an Int.
        writer.value(value.mainFamilyPosition.toLong())
        writer.endObject()
    }

    override fun read(reader: JsonReader): User? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        reader.beginObject()
        var id: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var birthDate: DateTime? = null
        var email: String? = null
        var socialNumber: String? = null
        var codeCaisse: String? = null
        var codeRegime: String? = null
        var socialKeyNumber: String? = null
        var mainFamilyPosition: Int? = null
        // A key seen twice keeps its last value.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> {
                    id = reader.nextString()
                }
                "firstName" -> {
                    firstName = reader.nextString()
                }
                "lastName" -> {
                    lastName = reader.nextString()
                }
                "birthDate" -> {
                    // birthDate and email are nullable, and a stored null reads back as unset.
                    birthDate = reader.nextStringOrNull()?.parseDateTime2()
                }
                "email" -> {
                    email = reader.nextStringOrNull()
                }
                "socialNumber" -> {
                    // Required strings use nextString, which throws on a JSON null instead of
                    // leaving the field unset.
                    socialNumber = reader.nextString()
                }
                "codeCaise" -> {
                    codeCaisse = reader.nextString()
                }
                "codeRegime" -> {
                    codeRegime = reader.nextString()
                }
                "socialKeyNumber" -> {
                    socialKeyNumber = reader.nextString()
                }
                "mainFamilyPosition" -> {
                    mainFamilyPosition = reader.nextInt()
                }
                else -> {
                    // Keys this adapter does not know, such as userContact or address, are
                    // consumed and ignored.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Any required key that never appeared makes error throw IllegalStateException; for
        // example, an object lacking mainFamilyPosition fails here even if all the strings are
        // present.
        return User(
                id = id ?: error("Required value was null."),
                firstName = firstName ?: error("Required value was null."),
                lastName = lastName ?: error("Required value was null."),
                birthDate = birthDate,
                email = email,
                socialNumber = socialNumber ?: error("Required value was null."),
                codeCaisse = codeCaisse ?: error("Required value was null."),
                codeRegime = codeRegime ?: error("Required value was null."),
                socialKeyNumber = socialKeyNumber ?: error("Required value was null."),
                mainFamilyPosition = mainFamilyPosition ?: error("Required value was null.")
        )
    }

}
