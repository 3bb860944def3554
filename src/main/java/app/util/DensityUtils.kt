/*
 * Converts between pixels and dp using the system display density, truncating toward zero.
 */
package app.util

import android.content.res.Resources

fun Int.pxToDp() = (this / Resources.getSystem().displayMetrics.density).toInt()

fun Int.dpToPx() = (this * Resources.getSystem().displayMetrics.density).toInt()
