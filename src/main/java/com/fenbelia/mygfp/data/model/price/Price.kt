/*
 * Holds a monetary amount with an ISO currency code, and parcels it through the generated
 * PaperParcelPrice.
 */
package com.fenbelia.mygfp.data.model.price

import android.os.Parcelable

import java.text.NumberFormat
import java.util.Currency

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class Price(
    val amount: Double,
    val currency: String = "EUR"
) : PaperParcelable {

    /**
     * Uses the default locale's currency format with the stored currency set on it.
     * Currency.getInstance throws on an unknown code.
     */
    override fun toString(): String = NumberFormat.getCurrencyInstance().also {
        it.currency = Currency.getInstance(currency)
    }.format(amount)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = PaperParcelPrice.CREATOR
    }
}
