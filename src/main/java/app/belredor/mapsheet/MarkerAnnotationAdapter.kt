/*
 * Turns each MarkerData in the list into a map marker annotation for a MapAdapter, placed at the
 * item's latLng with an icon rasterised from a vector drawable. onCreateAnnotation builds the
 * marker, and onBindAnnotation redraws only its icon, so a change in isSelected shows on rebind.
 * Positions index directly into the markers list, which is kept by reference.
 */
package app.belredor.mapsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import androidx.core.content.ContextCompat
import app.map.marker.MarkerFactory
import app.util.dpToPx
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import nz.co.trademe.mapme.AnnotationFactory
import nz.co.trademe.mapme.MapAdapter
import nz.co.trademe.mapme.MapAnnotation
import nz.co.trademe.mapme.MarkerAnnotation

class MarkerAnnotationAdapter(
    private val c: Context,
    annotationFactory: MarkerFactory,
    private val markers: ArrayList<MarkerData>,
) : MapAdapter(c, annotationFactory) {

    private fun toBitmap(vectorDrawable: VectorDrawable): Bitmap {
        // Each call makes a new square bitmap of 48.dpToPx() pixels per side, and setting the
        // bounds to the canvas size scales the drawable to fill it.
        val bitmap = Bitmap.createBitmap(
            48.dpToPx(),
            48.dpToPx(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    /**
     * Both resources must be VectorDrawable, otherwise the cast throws ClassCastException.
     */
    private fun createMarkerIcon(item: MarkerData): Bitmap = if(item.isSelected)
        toBitmap(
            ContextCompat.getDrawable(getContext(), item.markerSelected) as VectorDrawable
        ) else
        toBitmap(
            ContextCompat.getDrawable(getContext(),
                item.markerUnselected
            ) as VectorDrawable
        )

    override fun onCreateAnnotation(factory: AnnotationFactory<*>, position: Int, annotationType: Int): MapAnnotation {
        val item = markers[position]
        return factory.createMarker(
            item.latLng,
            createMarkerIcon(item),
            null
        )
    }

    override fun onBindAnnotation(annotation: MapAnnotation, position: Int, payload: Any?) {
        if(annotation is MarkerAnnotation) {
            val item = markers[position]
            annotation.icon = createMarkerIcon(item)
        }
    }

}
