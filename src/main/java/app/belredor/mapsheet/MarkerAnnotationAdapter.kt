package app.belredor.mapsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import com.fenbelia.mygfp.app.util.px

class MarkerAnnotationAdapter(
    private val c: Context,
    annotationFactory: o9.a_2,
    private val markers: ArrayList<MarkerData>,
) : m9.c_2(c, annotationFactory) {

    /**
     * Always renders to a 48.px square regardless of the drawable's own size; ARGB_8888 keeps the
     * transparent background.
     */
    private fun toBitmap(vectorDrawable: VectorDrawable): Bitmap {
        val bitmap = Bitmap.createBitmap(
            48.px,
            48.px,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    /**
     * Both marker resources must be VectorDrawable, or the cast throws ClassCastException.
     */
    private fun createMarkerIcon(item: MarkerData): Bitmap = if(item.isSelected)
        toBitmap(
            l.b_2.c(p(), item.markerSelected) as VectorDrawable
        ) else
        toBitmap(
            l.b_2.c(p(),
                item.markerUnselected
            ) as VectorDrawable
        )

    override fun z(factory: n9.a_2, position: Int, annotationType: Int): n9.b_2 {
        // position indexes markers directly; an out-of-range position throws.
        val item = markers[position]
        return factory.c(
            item.latLng,
            createMarkerIcon(item),
            null
        )
    }

    override fun y(annotation: n9.b_2, position: Int, payload: Any?) {
        // Other annotation types are left untouched; the icon is rebuilt from the current
        // selection state.
        if(annotation is n9.c_2) {
            val item = markers[position]
            annotation.p(createMarkerIcon(item))
        }
    }

}
