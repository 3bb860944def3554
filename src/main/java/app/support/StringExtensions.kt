/*
 * String extension helpers that clean text, mask and group identifier numbers, parse dates and
 * build styled text from delimited segments. Each function returns a new value and keeps no state;
 * only the precompiled diacritics regex is shared at file level. The masking and grouping helpers
 * first check for a minimum length and return the input unchanged when it is blank or too short,
 * while the two date parsers return null instead of throwing.
 */
package app.support

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.res.ResourcesCompat
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import java.text.Normalizer
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Compiled once and reused by stripDiacritics; matches runs of characters in the Unicode combining
 * diacritical marks block.
 */
private val diacriticsRegex = "\\p{InCombiningDiacriticalMarks}+".toRegex()

/**
 * Plain substring replace, not a regex, so every literal occurrence of [FDC] is removed.
 */
fun String.removeFdcMarkers(): String {
    return replace("[FDC]", "")
}

fun String.stripDiacritics(): String {
    // NFD splits an accented letter into its base letter plus a combining mark, so removing the
    // marks turns é into e.
    val normalized = Normalizer.normalize(this, Normalizer.Form.NFD)
    return diacriticsRegex.replace(normalized, "")
}

/**
 * Masks the first 4 and the 9th to 11th characters of the ssn.
 * */
fun String.maskSsn(): String {
    var maskedNumber = StringBuilder(this)
    val mask = "XXXX"
    val maskSuffix = "XXX"

    // Both replacements keep the length, so positions stay stable; for example 12345678901 becomes
    // XXXX5678XXX, and inputs under 11 characters come back unchanged.
    if (!maskedNumber.isBlank() && maskedNumber.length >= 11) {
        maskedNumber = maskedNumber
            .replace(0, 4, mask)
            .replace(8, 11, maskSuffix)
    }

    return maskedNumber.toString()
}

/**
 * Capitalizes the first letter of the string and lowercases the rest.
 * */
fun String.capitalize(): String {
    var name = ""

    // Empty input yields an empty string; otherwise jOHN becomes John, with case changes using the
    // default locale.
    if (this.isNotEmpty() && this.length > 0) {
        name = String.format(
            "%s%s",
            substring(0, 1).toUpperCase(),
            substring(1).toLowerCase()
        )
    }

    return name
}

/**
 * Tries to parse the string to a simple date.
 * */
fun String.parseDate(): DateTime? {
    val format = "YYYY-MM-dd"
    val formatter = DateTimeFormat.forPattern(format)

    // Any parse exception, such as 2020/01/01 against the pattern, is caught and turned into null.
    return try {
        formatter.parseDateTime(this)
    } catch (exception: Exception) {
        null
    }
}

/**
 * Tries to parse the string to a simple date and time.
 * */
fun String.parseDateTime(): DateTime? {
    val format = "YYYY-MM-dd HH:mm:ss"
    val formatter = DateTimeFormat.forPattern(format)

    // Any parse exception, such as input without the time part, is caught and turned into null.
    return try {
        formatter.parseDateTime(this)
    } catch (exception: Exception) {
        null
    }
}

/**
 * Masks the card number leaving the first 4 and last 3 characters visible.
 * */
fun String.maskNumber(): String {
    if (this.isBlank() || this.length < 7) {
        return this
    }

    val first = substring(0, 4)
    val last = substring(this.length - 3)

    // For example 1234567890123456 becomes 1234... XXXX ...456.
    return StringBuilder(first).append("... XXXX ...").append(last).toString()
}

/**
 * Format the digits in groups of 2 separating them by a space.
 * */
fun String.formatDigitsWithSpaces(): String {
    var formattedNumber = StringBuilder(this)

    // Each insert shifts later positions by one, so offsets 2, 5, 8 and 11 give pairs: 0612345678
    // becomes 06 12 34 56 78, and any characters past ten stay in the last group.
    if (!formattedNumber.isBlank() && formattedNumber.length >= 10) {
        formattedNumber = formattedNumber
            .insert(2, " ")
            .insert(5, " ")
            .insert(8, " ")
            .insert(11, " ")
    }

    return formattedNumber.toString()
}

fun String.formatSsnWithSuffix(ssNumberKey: String?): String {
    var formattedNumber = StringBuilder(this).apply {
        // Shifted offsets give groups of 1, 2, 2, 2, 3 and the rest: 1850775123456 becomes 1 85 07
        // 75 123 456; shorter or blank input gets neither spaces nor suffix.
        if (!this.isBlank() && this.length >= 13) {
            insert(1, " ")
                .insert(4, " ")
                .insert(7, " ")
                .insert(10, " ")
                .insert(14, " ")

            ssNumberKey?.let {
                val suffix = ssNumberKey.let {
                    // A one-character key is zero-padded, so 7 gives 07, while keys of any other
                    // length are appended as they are.
                    if (it.length == 1) "0$it" else it
                }
                append(" / ").append(suffix)
            }
        }
    }

    return formattedNumber.toString()
}

fun String.styleDelimitedText(context: Context, delimiter: String): SpannableStringBuilder {
    // Delimiters are dropped by the split, so the built text contains only the segments, each
    // styled in turn.
    val splittedText = split(delimiter)
    // Both getFont results are later asserted non-null with !!, so a font that fails to load
    // throws a NullPointerException.
    val firstLevelTypeface = ResourcesCompat.getFont(context, R.font.maven_pro_bold_2)
    val secondLevelTypeFace = ResourcesCompat.getFont(context, R.font.maven_pro_medium_2)
    val ssSpannableBuilder = SpannableStringBuilder()
    var indexPosition = 0

    splittedText.forEachIndexed { index, s ->
        ssSpannableBuilder.append(s)

        val font = when {
            // Even-index segments, including the first, get the medium font and odd ones the bold
            // font, so a|b|c split on | styles b bold.
            index == 0 || (index % 2 == 0) -> { secondLevelTypeFace!! }
            else -> { firstLevelTypeface!! }
        }

        // Each span runs from where the current segment starts to the builder's end, which after
        // the append is exactly that segment.
        ssSpannableBuilder.setSpan(
            CustomTypefaceSpan("", font),
            indexPosition,
            ssSpannableBuilder.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Advancing by the segment length keeps indexPosition at the next segment's start, since
        // no delimiter text is appended.
        indexPosition += s.length
    }

    return ssSpannableBuilder
}
