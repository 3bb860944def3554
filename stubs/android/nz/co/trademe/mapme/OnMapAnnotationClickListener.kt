// Stand-in for MapMe's OnMapAnnotationClickListener (nz.co.trademe.mapme), which no registry
// serves: told which annotation was clicked; returns whether it handled the click.
package nz.co.trademe.mapme

interface OnMapAnnotationClickListener {
    fun onMarkerClick(mapAnnotationObject: MapAnnotation): Boolean
}
