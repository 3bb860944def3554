package app.belredor.mapsheet

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.app.belredor.map.MarkerData

/**
 * Input side of the map view model: emitting on inputSubject starts the marker stream.
 */
interface BelreDorMapViewModelInput : ViewInput {
    val inputSubject: m6.b_2<Unit>
    fun refreshMarkers()
    fun setSelectedMarker(marker: MarkerData)
}
