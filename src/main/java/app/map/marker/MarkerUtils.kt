/*
 * Conversion helpers used by MapMarker: bitmaps become map icons, and the annotation library's
 * point type, aliased GeoPoint, becomes Google Maps LatLng.
 */
package app.map.marker

import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import nz.co.trademe.mapme.LatLng as GeoPoint

fun Bitmap.toBitmapDescriptor(): BitmapDescriptor {
    return BitmapDescriptorFactory.fromBitmap(this)
}

fun GeoPoint.toLatLng(): LatLng {
    return LatLng(this.latitude, this.longitude)
}
