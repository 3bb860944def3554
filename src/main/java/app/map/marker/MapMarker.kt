/*
 * Puts a map-library marker annotation on a GoogleMap and keeps the created Marker, so that later
 * click checks, icon changes and removal act on it. Before addToMap and after removeFromMap that
 * reference is null, and those calls do nothing.
 */
package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import nz.co.trademe.mapme.LatLng
import nz.co.trademe.mapme.MarkerAnnotation

class MapMarker constructor(latLng: LatLng, title: String?, icon: Bitmap?) :
    MarkerAnnotation(latLng, title, icon) {

    private var marker: Marker? = null

    override fun addToMap(map: Any, context: Context) {
        // The map arrives untyped; anything other than a GoogleMap makes this cast throw.
        map as GoogleMap
        marker = map.addMarker(MarkerOptions()
                                   .position(this.latLng.toLatLng())
                                   .icon(icon?.toBitmapDescriptor())
                                   .title(this.title)
                                   .alpha(this.alpha)
                                   .zIndex(this.zIndex)
        )
    }

    /**
     * Returns false while no marker is on the map; otherwise compares the stored Marker with the
     * given object.
     */
    override fun containsMarker(objec: Any): Boolean {
        return marker?.equals(objec) ?: false
    }

    override fun removeFromMap(map: Any, context: Context) {
        marker?.remove()
        marker = null
    }

    override fun setIconBitmap(bitmap: Bitmap?) {
        marker?.setIcon(bitmap?.toBitmapDescriptor())
    }
}
