/*
 * Declares how the fragment drives the map view model: the subject it signals once the map is
 * ready, clearing the selection, and selecting a marker.
 */
package app.belredor.mapsheet

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import io.reactivex.subjects.PublishSubject

interface BelreDorMapViewModelInput : ViewInput {
    val inputSubject: PublishSubject<Unit>
    fun refreshMarkers()
    fun setSelectedMarker(marker: MarkerData)
}
