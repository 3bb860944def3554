/*
 * Connects a GoogleMap's click listeners to the annotation library's untyped callbacks, and
 * creates MapMarker instances.
 */
package app.map.marker

import android.graphics.Bitmap
import com.google.android.gms.maps.GoogleMap
import nz.co.trademe.mapme.AnnotationFactory
import nz.co.trademe.mapme.LatLng
import nz.co.trademe.mapme.MarkerAnnotation

class MarkerFactory : AnnotationFactory<GoogleMap> {

    override fun setOnMarkerClickListener(map: GoogleMap, onClick: (Any) -> Boolean) {
        map.setOnMarkerClickListener {
            onClick(it)
        }
    }

    /**
     * The info-window listener returns nothing, so the Boolean from onClick is dropped.
     */
    override fun setOnInfoWindowClickListener(map: GoogleMap, onClick: (Any) -> Boolean) {
        map.setOnInfoWindowClickListener {
            onClick(it)
        }
    }

	/**
	 * Parameters arrive as latLng, icon, title; MapMarker takes title before icon.
	 */
	override fun createMarker(latLng: LatLng, icon: Bitmap?, title: String?): MarkerAnnotation {
		return MapMarker(latLng, title, icon)
	}

}
