/*
 * Parses a family JSON object into a FamilyEntity using Gson's streaming reader; write emits no
 * output. read walks the top-level keys, sends "members" to readMembersAdapter and "total" to
 * readIntNullable, and skips any other key. readMembersAdapter reads each array element's rank and
 * familyPosition through the nullable helpers and then requires both values. A missing or null
 * required value ends parsing with an IllegalStateException.
 */
package com.fenbelia.mygfp.data.model.family

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.data.model.family.member.MemberEntity
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class FamilyAdapter : TypeAdapter<FamilyEntity>() {

    override fun write(writer: JsonWriter, value: FamilyEntity?) {}

    /**
     * A JSON null gives a null entity, and nextNull consumes that token so the reader moves on.
     */
    override fun read(reader: JsonReader): FamilyEntity? = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> {
            reader.beginObject()
            val member: MutableList<MemberEntity> = arrayListOf()
            var total: Int? = null
            while (reader.hasNext()) {
                // If "members" appears twice, both arrays are appended to the same list; if
                // "total" appears twice, the last value wins.
                when (reader.nextName()) {
                    "members" -> member.addAll(readMembersAdapter(reader))
                    "total" -> total = readIntNullable(reader)
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // members may be absent and then defaults to an empty list, but total may not. For
            // example, {"members":[]} with no "total" throws here.
            FamilyEntity(member, total ?: throw IllegalStateException("Required value was null."))
        }
    }

    private fun readMembersAdapter(reader: JsonReader): List<MemberEntity> {
        val members: MutableList<MemberEntity> = mutableListOf()

        // Any non-array members value, such as null or an object, is skipped and gives an empty
        // list.
        when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                reader.beginArray()
                while (reader.hasNext()) {
                    var rank: MEMBER_RANK? = null
                    var familyPosition: Int? = null

                    reader.beginObject()
                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "rank" -> rank = readNullableEnum(reader)
                            "familyPosition" -> familyPosition = readNullableInt(reader)
                            else -> {
                                reader.skipValue()
                            }
                        }
                    }
                    // A rank string not matched by readNullableEnum comes back as null, so it also
                    // throws here, just as a missing key does.
                    members.add(MemberEntity(
                        rank = rank ?: throw IllegalStateException("Required value was null."),
                        familyPosition = familyPosition ?: throw IllegalStateException("Required value was null."))
                    )
                    reader.endObject()
                }
                reader.endArray()
            }
            else -> reader.skipValue()
        }
        return members
    }

    /**
     * Used for the top-level total. A JSON null is consumed and returned as null; any other token
     * goes to nextInt.
     */
    private fun readIntNullable(reader: JsonReader): Int? = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> {
            reader.nextInt()
        }
    }

    /**
     * Used for familyPosition and behaves the same as readIntNullable. A value nextInt cannot
     * parse as an int makes it throw.
     */
    private fun readNullableInt(reader: JsonReader): Int? = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> {
            reader.nextInt()
        }
    }

    /**
     * Matching is exact and case-sensitive. For example, "child" or an unknown string returns null
     * instead of throwing.
     */
    private fun readNullableEnum(reader: JsonReader): MEMBER_RANK? = when (reader.peek()) {
        JsonToken.NULL -> {
            reader.nextNull()
            null
        }
        else -> when (reader.nextString()) {
            "PARTNER" -> MEMBER_RANK.PARTNER
            "CHILD" -> MEMBER_RANK.CHILD
            "MAIN" -> MEMBER_RANK.MAIN
            "OTHER_BENEFICIARY" -> MEMBER_RANK.OTHER_BENEFICIARY
            else -> null
        }
    }
}
