/*
 * Parses and prints Joda DateTime values with fixed patterns or patterns read from string
 * resources, and upper-cases printed text.
 */
package app.util

import android.content.Context
import com.fenbelia.mygfp.R
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Parses text such as "05/03/2021, 09:15:00" with the same fixed pattern that formatDateTime
 * prints.
 */
fun String.parseDateTime2(): DateTime =
    DateTimeFormat.forPattern("dd/MM/yyyy, hh:mm:ss")
        .parseDateTime(this)

/**
 * Upper-casing changes nothing for this pattern, since its output is all digits and punctuation.
 */
fun DateTime.formatDateTime(): String =
    DateTimeFormat.forPattern("dd/MM/yyyy, hh:mm:ss")
        .print(this)
        .toUpperCase()

fun DateTime.formatIsoDate(): String =
    DateTimeFormat.forPattern("yyyy-MM-dd")
        .print(this)
        .toUpperCase()

/**
 * The pattern comes from a resource, so the output follows the app's language settings.
 */
fun DateTime.formatBirthDate(context: Context): String =
    DateTimeFormat.forPattern(context.getString(R.string.birth_date_format))
        .print(this)
        .toUpperCase()

fun DateTime.formatRefundDate(context: Context): String =
    DateTimeFormat.forPattern(context.getString(R.string.refund_date_format))
        .print(this)
        .toUpperCase()
