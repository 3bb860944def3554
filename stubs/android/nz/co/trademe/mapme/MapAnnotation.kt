// Stand-in for MapMe's MapAnnotation (nz.co.trademe.mapme), which no registry serves: one thing
// drawn on the map for one adapter position, added to and removed from the map by the adapter.
package nz.co.trademe.mapme

import android.content.Context

abstract class MapAnnotation {

    /** The adapter position this annotation shows; the adapter keeps it current. */
    var position: Int = 0
        internal set

    abstract fun addToMap(map: Any, context: Context)

    abstract fun removeFromMap(map: Any, context: Context)

    /** Whether the map object given (as passed to a click listener) is this annotation's own. */
    abstract fun containsMarker(objec: Any): Boolean
}
