// Stand-in for MapMe's MarkerAnnotation (nz.co.trademe.mapme), which no registry serves: a marker
// at a position with an optional title and icon. Setting icon hands the new bitmap to
// setIconBitmap so the marker on the map is redrawn.
package nz.co.trademe.mapme

import android.graphics.Bitmap

abstract class MarkerAnnotation(
    val latLng: LatLng,
    val title: String?,
    icon: Bitmap?
) : MapAnnotation() {

    var icon: Bitmap? = icon
        set(value) {
            field = value
            setIconBitmap(value)
        }

    var alpha: Float = 1f

    var zIndex: Float = 0f

    abstract fun setIconBitmap(bitmap: Bitmap?)
}
