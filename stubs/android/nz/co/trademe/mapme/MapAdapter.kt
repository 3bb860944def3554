// Stand-in for MapMe's adapter (nz.co.trademe.mapme), which no registry serves: the members this
// app calls. Like a RecyclerView adapter for a map: DiffUtil updates (it is a ListUpdateCallback)
// create, bind, move and remove one annotation per position, and the annotations are put on the
// map given to initialize. Marker clicks on that map go to the click listener.
package nz.co.trademe.mapme

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.ListUpdateCallback

abstract class MapAdapter(
    private val context: Context,
    private val annotationFactory: AnnotationFactory<*>
) : ListUpdateCallback {

    private val annotations = ArrayList<MapAnnotation>()
    private var map: Any? = null
    private var onMarkerClickListener: OnMapAnnotationClickListener? = null

    abstract fun onCreateAnnotation(factory: AnnotationFactory<*>, position: Int, annotationType: Int): MapAnnotation

    abstract fun onBindAnnotation(annotation: MapAnnotation, position: Int, payload: Any?)

    fun getContext(): Context = context

    /** Puts the annotations on this map (the one shown by mapView) and listens to its marker clicks. */
    fun initialize(mapView: View, map: Any) {
        this.map?.let { old -> annotations.forEach { it.removeFromMap(old, context) } }
        this.map = map
        @Suppress("UNCHECKED_CAST")
        val factory = annotationFactory as AnnotationFactory<Any>
        factory.setOnMarkerClickListener(map) { marker -> onMapObjectClicked(marker) }
        factory.setOnInfoWindowClickListener(map) { marker -> onMapObjectClicked(marker) }
        annotations.forEach { it.addToMap(map, context) }
    }

    fun setOnMarkerClickListener(listener: OnMapAnnotationClickListener?) {
        onMarkerClickListener = listener
    }

    /** The same listener as setOnMarkerClickListener, under the name the map screen sets it with. */
    fun setOnClusterItemClickListener(listener: OnMapAnnotationClickListener?) = setOnMarkerClickListener(listener)

    private fun onMapObjectClicked(mapObject: Any): Boolean {
        val listener = onMarkerClickListener ?: return false
        val annotation = annotations.firstOrNull { it.containsMarker(mapObject) } ?: return false
        return listener.onMarkerClick(annotation)
    }

    override fun onInserted(position: Int, count: Int) {
        for (i in position until position + count) {
            val annotation = onCreateAnnotation(annotationFactory, i, 0)
            annotations.add(i, annotation)
            map?.let { annotation.addToMap(it, context) }
        }
        renumber()
    }

    override fun onRemoved(position: Int, count: Int) {
        repeat(count) {
            val annotation = annotations.removeAt(position)
            map?.let { annotation.removeFromMap(it, context) }
        }
        renumber()
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        annotations.add(toPosition, annotations.removeAt(fromPosition))
        renumber()
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        for (i in position until position + count) {
            onBindAnnotation(annotations[i], i, payload)
        }
    }

    private fun renumber() {
        annotations.forEachIndexed { index, annotation -> annotation.position = index }
    }
}
