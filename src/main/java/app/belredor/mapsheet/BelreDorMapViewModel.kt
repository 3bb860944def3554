package app.belredor.mapsheet

import app.map.MapPosition
import app.support.StateBase
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import com.fenbelia.mygfp.app.belredor.map.ProfessionalMapVo
import com.fenbelia.mygfp.data.model.belredor.Professional

/**
 * Holds the marker list that the fragment reads. Each selection change is published as a fresh
 * StateSuccess list.
 */
class BelreDorMapViewModel(router: qb.f_2,
                            professionalMapVo: ProfessionalMapVo
) : BaseViewModel(router = router), BelreDorMapViewModelInput {
    val professional: ProfessionalMapVo = professionalMapVo
    override val inputSubject: m6.b_2<Unit> = m6.b_2.p0()
    override val input: BelreDorMapViewModelInput
        get() = this

    val markers = ArrayList<MarkerData>()

    /**
     * The professionals list is released through the transformer built with inputSubject, then
     * filtered and wrapped as a view state.
     */
    init {
        addDisposable(t5.j_2
                .P(professionalMapVo.professionals)
                .p(WhenTransformerFactory.instance.create<List<Professional>>(input = inputSubject))
                .R { filterValidMarkers(it) }
                .R { it.toViewState() }
                .e0(l6.a_2.a())
                .S(w5.a_2.a())
                .f0(BaseSubscriber()))

    }

    /**
     * A zero latitude or longitude counts as missing, and such professionals are dropped.
     * distinctBy keeps the first professional at each position. For example, two professionals at
     * the same point plus one at (0.0, 5.0) give one marker.
     */
    private fun filterValidMarkers(p: List<Professional>) = p
            .filter { it.latitude != 0.0 && it.longitude != 0.0 }
            .map {
                MarkerData(
                    MapPosition(it.latitude, it.longitude),
                        it.markerSelected,
                        it.markerUnselected,
                        selected = false,
                        professional = it
                )
            }
            .distinctBy { it.latLng }

    private fun List<MarkerData>.toViewState(): StateBase = StateSuccess(this)

    /**
     * Publishes copies with selection cleared; markers itself is replaced later by the fragment.
     */
    override fun refreshMarkers() {
        markers
                .map { it.copy(selected = false) }
                .toViewState()
                .let { viewState.value = it }
    }

    override fun setSelectedMarker(marker: MarkerData) {
        markers
                .map { it.copy(selected = it == marker) }
                .toViewState()
                .let { viewState.value = it }

    }
}
