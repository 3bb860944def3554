/*
 * Parses a JSON value into a BeneficiaryList with Gson. read accepts either a JSON null or an
 * object, and it collects beneficiaries from every "beneficiaries" key that holds an array. Each
 * array element goes to readBeneficiary, which fills nullable locals and then builds a
 * Beneficiary, using readNullableEnum to map the rank string. A missing required field, an unknown
 * rank or a badly formatted date makes the whole read throw.
 */
package com.fenbelia.mygfp.data.model.beneficiary

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.io.IOException

import org.joda.time.format.DateTimeFormat
import com.fenbelia.mygfp.data.model.nextStringOrNull

class BeneficiaryAdapter : TypeAdapter<BeneficiaryList?>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: BeneficiaryList?) {
        if (value == null && out != null) {
            out.nullValue()
        }
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): BeneficiaryList? {
        // A top-level JSON null yields null rather than an empty list. The null must be consumed
        // with nextNull so the reader moves past it.
        return if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            val beneficiaries = mutableListOf<Beneficiary>()

            reader.beginObject()

            while (reader.hasNext()) {
                // A repeated "beneficiaries" key appends to the list instead of replacing it, and
                // a value that is not an array adds nothing.
                when (reader.nextName()) {
                    "beneficiaries" -> beneficiaries.addAll(readBeneficiary(reader))
                    else -> reader.skipValue()
                }
            }

            reader.endObject()

            BeneficiaryList(beneficiaries)
        }
    }

    /**
     * Reads one array of beneficiary objects and returns an empty list when the value is not an
     * array, since that value is skipped. Each element must be a JSON object, or beginObject
     * throws.
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    @Throws(IOException::class)
    private fun readBeneficiary(reader: JsonReader): List<Beneficiary> {
        val beneficiaries = mutableListOf<Beneficiary>()

        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            reader.beginArray()

            while (reader.hasNext()) {
                reader.beginObject()

                // These locals hold each key's value until the object ends. surName becomes
                // lastName, ssNumber becomes socialNumber and codeCaisse becomes codeCaise in the
                // Beneficiary.
                var surName: String? = null
                var firstName: String? = null
                var birthDate: String? = null
                var ssNumber: String? = null
                var ssNumberKey: String? = null
                var codeRegime: String? = null
                var codeCaisse: String? = null
                var regimeAlsaceMoselle: Boolean? = null
                var rank: MEMBER_RANK? = null
                var familyPosition: Int? = null
                var attachedRank: Int? = null
                var insured: Boolean? = null
                var insuranceDate: String? = null
                var civility: String? = null
                var noemieState: String? = null

                // Keys may come in any order, unknown keys are skipped, and a repeated key keeps
                // its last value. Only "rank" and "civility" accept a JSON null. The other string,
                // boolean and int reads throw on null.
                while (reader.hasNext()) {
                    when (reader.nextName()) {
                        "surName" -> surName = reader.nextString()
                        "firstName" -> firstName = reader.nextString()
                        "birthDate" -> birthDate = reader.nextString()
                        "ssNumber" -> ssNumber = reader.nextString()
                        "codeRegime" -> codeRegime = reader.nextString()
                        "ssNumberKey" -> ssNumberKey = reader.nextString()
                        "codeCaisse" -> codeCaisse = reader.nextString()
                        "regimeAlsaceMoselle" -> regimeAlsaceMoselle = reader.nextBoolean()
                        "rank" -> rank = readNullableEnum(reader)
                        "familyPosition" -> familyPosition = reader.nextInt()
                        "attachedRank" -> attachedRank = reader.nextInt()
                        "insured" -> insured = reader.nextBoolean()
                        "insuranceDate" -> insuranceDate = reader.nextString()
                        "civility" -> civility = reader.nextStringOrNull()
                        "noemieState" -> noemieState = reader.nextString()
                        else -> reader.skipValue()
                    }
                }

                // The build step turns each missing value into an IllegalStateException through
                // error(). This includes rank, which readNullableEnum leaves null for a JSON null
                // or an unknown name. Both dates must match yyyy-MM-dd exactly, or Joda's parser
                // throws IllegalArgumentException.
                beneficiaries.add(
                    Beneficiary(
                        "1",
                        firstName ?: error("Required value was null."),
                        surName ?: error("Required value was null."),
                        DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(
                            birthDate ?: error("Required value was null.")
                        ),
                        ssNumber ?: error("Required value was null."),
                        ssNumberKey ?: error("Required value was null."),
                        civility,
                        codeRegime ?: error("Required value was null."),
                        codeCaisse ?: error("Required value was null."),
                        regimeAlsaceMoselle ?: error("Required value was null."),
                        rank ?: error("Required value was null."),
                        familyPosition ?: error("Required value was null."),
                        attachedRank ?: error("Required value was null."),
                        insured ?: error("Required value was null."),
                        DateTimeFormat.forPattern("yyyy-MM-dd").parseDateTime(
                            insuranceDate ?: error("Required value was null.")
                        ),
                        noemieState ?: error("Required value was null.")
                    )
                )

                // Closes the element object. The inner loop has already consumed all of its names,
                // so the reader is at END_OBJECT here.
                reader.endObject()
            }

            reader.endArray()
        } else
            reader.skipValue()

        return beneficiaries
    }

    /**
     * Matching is exact and case-sensitive, so "main" or any unlisted name returns null, just as a
     * JSON null does. The caller cannot tell these two cases apart.
     */
    @Throws(IOException::class)
    private fun readNullableEnum(jsonReader: JsonReader): MEMBER_RANK? =
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull()
            null
        } else
            when (jsonReader.nextString()) {
                "MAIN" -> MEMBER_RANK.MAIN
                "PARTNER" -> MEMBER_RANK.PARTNER
                "CHILD" -> MEMBER_RANK.CHILD
                "OTHER_BENEFICIARY" -> MEMBER_RANK.OTHER_BENEFICIARY
                else -> null
            }
}
