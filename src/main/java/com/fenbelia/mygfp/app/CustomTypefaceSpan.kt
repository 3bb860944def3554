/*
 * Applies a fixed typeface to spanned text for both measuring and drawing, simulating any bold or
 * italic that the new face lacks.
 */
package com.fenbelia.mygfp.app

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

internal class CustomTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {

    private fun applyTypefaceStyle(paint: Paint, typeface: Typeface) {
        val oldStyle = paint.typeface?.style ?: 0
        // These are the style bits set on the old typeface but missing from the new one. For
        // example, an old BOLD_ITALIC over a plain face keeps both bits, which triggers fake bold
        // and a skew.
        val fake = oldStyle and typeface.style.inv()

        if (fake and Typeface.BOLD != 0) paint.isFakeBoldText = true
        if (fake and Typeface.ITALIC != 0) paint.textSkewX = -0.25f
        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) = applyTypefaceStyle(ds, newType)

    override fun updateMeasureState(paint: TextPaint) = applyTypefaceStyle(paint, newType)
}
