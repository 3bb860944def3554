/*
 * Deserializes a refund response with Gson's streaming reader. read walks the top-level object and
 * hands the "refunds" array to readRefundDetail, which in turn hands each entry's "refundDetails"
 * array to readRefundDetailList. Both helpers collect an object's fields into local nullable
 * variables, in whatever order the keys arrive. They build the model only after all its fields are
 * read, so a missing required field fails at that point. Unknown keys are skipped at every level,
 * and a non-array value where a list is expected gives an empty list.
 */
package com.fenbelia.mygfp.data.model.refund

import com.fenbelia.mygfp.data.model.price.Price
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.io.IOException
import com.fenbelia.mygfp.data.model.nextStringOrNull

class RefundAdapter : TypeAdapter<Refund>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter?, value: Refund?) {
    }

    @Throws(IOException::class)
    override fun read(input: JsonReader): Refund? {

        // A JSON null in place of the object is consumed so the reader moves past it, and it
        // yields a null Refund rather than an empty one.
        if (input.peek() === JsonToken.NULL) {
            input.nextNull()
            return null
        }

        // Accumulates across every "refunds" key, so a duplicated key appends its entries instead
        // of replacing them.
        val listRefundDetail = mutableListOf<RefundDetail>()

        input.let {
            it.beginObject()
            while (input.hasNext()) {
                // Any key other than "refunds" is skipped whole, nested objects or arrays
                // included, so extra fields in the payload do not break parsing.
                when (input.nextName()) {
                    "refunds" -> {
                        val refundDetail = readRefundDetail(input)
                        listRefundDetail.addAll(refundDetail)
                    }
                    else -> {
                        input.skipValue()
                    }
                }
            }
            input.endObject()
        }
        // An object without "refunds", or with a non-array value there, produces a Refund with an
        // empty list.
        return Refund(listRefundDetail)
    }

    /**
     * Read RefundDetail from json
     *
     * @param input
     */
    private fun readRefundDetail(input: JsonReader): List<RefundDetail> {

        val listRefundDetail = mutableListOf<RefundDetail>()
        // Dates carry no time or zone, so "2021-03-15" parses to midnight of that day in the
        // default time zone; a value in another layout throws IllegalArgumentException.
        val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

        // Any non-array value, null included, is skipped and gives an empty list.
        if (input.peek() == JsonToken.BEGIN_ARRAY) {
            input.beginArray()
            while (input.hasNext()) {
                input.beginObject()

                // Declared inside the loop so one entry's values never carry into the next; a
                // variable stays null when its key is absent.
                var refundNumber: String? = null
                var amount: Price? = null
                var date: DateTime? = null
                var recipientPaymentType: String? = null
                var paymentType: String? = null
                var thirdParty: String? = null
                var listSub: List<RefundSubDetail>? = null

                while (input.hasNext()) {
                    when (input.nextName()) {
                        "refundNumber" -> {
                            refundNumber = input.nextString()
                        }

                        "amount" -> {
                            // nextDouble also accepts a quoted number such as "12.50", but it
                            // throws on a JSON null.
                            amount = Price(input.nextDouble())
                        }

                        "date" -> {
                            // A JSON null here makes nextString throw, so the date must arrive as
                            // a string; a missing key leaves date null and fails at the check
                            // below.
                            input.nextString()?.let {
                                date = dateFormatter.parseDateTime(it)
                            }
                        }

                        "recipientPaymentType" -> {
                            recipientPaymentType = input.nextString()
                        }

                        "paymentType" -> {
                            paymentType = input.nextStringOrNull()
                        }

                        "thirdParty" -> {
                            thirdParty = input.nextStringOrNull()
                        }

                        "refundDetails" -> {
                            // An absent key leaves listSub null, which becomes emptyList when the
                            // entry is built.
                            listSub = readRefundDetailList(input)
                        }

                        else -> {
                            input.skipValue()
                        }
                    }
                }

                // checkNotNull throws IllegalStateException if refundNumber, amount, date or
                // recipientPaymentType was absent, aborting the whole read; paymentType and
                // thirdParty may stay null.
                listRefundDetail.add(
                    RefundDetail(
                        refundNumber = checkNotNull(refundNumber),
                        amount = checkNotNull(amount),
                        date = checkNotNull(date),
                        recipientPaymentType = checkNotNull(recipientPaymentType),
                        paymentType = paymentType,
                        thirdParty = thirdParty,
                        refundsDetail = listSub ?: emptyList()
                    )
                )
                // The inner hasNext loop has consumed every field, so the reader is already at
                // this entry's closing brace.
                input.endObject()
            }
            input.endArray()
        } else {
            input.skipValue()
        }
        return listRefundDetail
    }

    private fun readRefundDetailList(input: JsonReader): MutableList<RefundSubDetail> {
        val listSubDetail = mutableListOf<RefundSubDetail>()
        // Same day-only pattern as readRefundDetail, built again on each call.
        val dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")

        if (input.peek() == JsonToken.BEGIN_ARRAY) {
            input.beginArray()
            while (input.hasNext()) {
                input.beginObject()

                // Only act may end up null; every other variable is required by the checkNotNull
                // calls below.
                var act: String? = null
                var date: DateTime? = null
                var beneficiary: String? = null
                var realAmount: Price? = null
                var baseAmount: Price? = null
                var ssRate: Number? = null
                var ssLiquidationQuota: Number? = null
                var ssRefundAmount: Price? = null
                var otherMutualAmount: Price? = null
                var refundAmount: Price? = null
                var remainingAmount: Price? = null
                var actFamilyNumber: String? = null

                while (input.hasNext()) {
                    when (input.nextName()) {
                        "act" -> {
                            act = input.nextStringOrNull()
                        }
                        "date" -> {
                            input.nextString()?.let {
                                date = dateFormatter.parseDateTime(it)
                            }
                        }
                        "beneficiary" -> {
                            beneficiary = input.nextString()
                        }
                        "realAmount" -> {
                            realAmount = Price(input.nextDouble())
                        }
                        "baseAmount" -> {
                            baseAmount = Price(input.nextDouble())
                        }
                        "ssRate" -> {
                            ssRate = input.nextDouble()
                        }
                        "ssLiquidationQuota" -> {
                            // nextInt rejects a fractional value such as 1.5 with
                            // NumberFormatException, while 2.0 is accepted as 2.
                            ssLiquidationQuota = input.nextInt()
                        }
                        "ssRefundAmount" -> {
                            ssRefundAmount = Price(input.nextDouble())
                        }
                        "otherMutualAmount" -> {
                            otherMutualAmount = Price(input.nextDouble())
                        }
                        "refundAmount" -> {
                            refundAmount = Price(input.nextDouble())
                        }
                        "remainingAmount" -> {
                            remainingAmount = Price(input.nextDouble())
                        }
                        "actFamilyNumber" -> {
                            actFamilyNumber = input.nextString()
                        }
                        else -> {
                            input.skipValue()
                        }
                    }
                }

                // A missing required key, such as remainingAmount, throws IllegalStateException
                // out of read, so one incomplete line rejects the whole refund.
                val refundDetail = RefundSubDetail(
                    act = act,
                    date = checkNotNull(date),
                    beneficiary = checkNotNull(beneficiary),
                    realAmount = checkNotNull(realAmount),
                    baseAmount = checkNotNull(baseAmount),
                    ssRate = checkNotNull(ssRate).toDouble(),
                    ssLiquidationQuota = checkNotNull(ssLiquidationQuota).toInt(),
                    ssRefundAmount = checkNotNull(ssRefundAmount),
                    otherMutualAmount = checkNotNull(otherMutualAmount),
                    refundAmount = checkNotNull(refundAmount),
                    remainingAmount = checkNotNull(remainingAmount),
                    actFamilyNumber = checkNotNull(actFamilyNumber)
                )

                listSubDetail.add(refundDetail)
                input.endObject()
            }
            input.endArray()
        } else {
            input.skipValue()
        }
        return listSubDetail
    }
}
