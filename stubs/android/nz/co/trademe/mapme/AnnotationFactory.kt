// Stand-in for MapMe's AnnotationFactory (nz.co.trademe.mapme), which no registry serves: makes the
// annotations for one kind of map and passes that map's clicks on.
package nz.co.trademe.mapme

import android.graphics.Bitmap

interface AnnotationFactory<M> {

    fun createMarker(latLng: LatLng, icon: Bitmap?, title: String?): MarkerAnnotation

    /** onClick gets the map's own marker object and returns whether it handled the click. */
    fun setOnMarkerClickListener(map: M, onClick: (Any) -> Boolean)

    fun setOnInfoWindowClickListener(map: M, onClick: (Any) -> Boolean)
}
