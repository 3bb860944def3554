package app.map.marker

import android.graphics.Bitmap
import app.map.MapMarkerFactory
import app.map.MarkerBase
import app.map.geo.GeoPoint
import com.google.android.gms.maps.GoogleMap

class MarkerFactory : MapMarkerFactory<GoogleMap> {

    override fun setOnMarkerClickListener(map: GoogleMap, onClick: (Any) -> Boolean) {
        map.setOnMarkerClickListener {
            onClick(it)
        }
    }

    override fun setOnInfoWindowClickListener(map: GoogleMap, onClick: (Any) -> Boolean) {
        map.setOnInfoWindowClickListener {
            onClick(it)
        }
    }

	override fun createMarker(latLng: GeoPoint, icon: Bitmap?, title: String?): MarkerBase {
		return MapMarker(latLng, title, icon)
	}

}
