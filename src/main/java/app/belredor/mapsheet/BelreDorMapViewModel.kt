/*
 * Holds the markers list that the map fragment fills, and produces its view states. At
 * construction it builds one stream from the professionals list, composed with inputSubject, that
 * drops professionals at zero coordinates, turns the rest into unselected markers, and posts a
 * StateSuccess through BaseSubscriber. refreshMarkers and setSelectedMarker build states from the
 * current markers list and write viewState directly.
 */
package app.belredor.mapsheet

import app.support.StateBase
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import com.fenbelia.mygfp.app.belredor.map.ProfessionalMapVo
import com.fenbelia.mygfp.data.model.belredor.Professional
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import nz.co.trademe.mapme.LatLng
import ru.terrakok.cicerone.Router

class BelreDorMapViewModel(router: Router,
                            professionalMapVo: ProfessionalMapVo
) : BaseViewModel(router = router), BelreDorMapViewModelInput {
    val professional: ProfessionalMapVo = professionalMapVo
    override val inputSubject: PublishSubject<Unit> = PublishSubject.create()
    override val input: BelreDorMapViewModelInput
        get() = this

    /**
     * The fragment clears and refills this list; the two input methods only read it.
     */
    val markers = ArrayList<MarkerData>()

    init {
        // Filtering runs on the computation scheduler, and the state is delivered on the main
        // thread.
        addDisposable(Observable
                .just(professionalMapVo.professionals)
                .compose(WhenTransformerFactory.create<List<Professional>, Unit>(whenObs = inputSubject))
                .map { filterValidMarkers(it) }
                .map { it.toViewState() }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(BaseSubscriber()))

    }

    /**
     * A professional at (0.0, 12.5) is dropped; of two at the same coordinates, only the first is
     * kept.
     */
    private fun filterValidMarkers(p: List<Professional>) = p
            .filter { it.latitude != 0.0 && it.longitude != 0.0 }
            .map {
                MarkerData(
                    LatLng(it.latitude, it.longitude),
                        it.markerSelected,
                        it.markerUnselected,
                        selected = false,
                        professional = it
                )
            }
            .distinctBy { it.latLng }

    private fun List<MarkerData>.toViewState(): StateBase = StateSuccess(this)

    override fun refreshMarkers() {
        markers
                .map { it.copy(selected = false) }
                .toViewState()
                .let { viewState.value = it }
    }

    /**
     * Equality picks the single selected copy; the shared list itself changes only when the
     * fragment applies the state.
     */
    override fun setSelectedMarker(marker: MarkerData) {
        markers
                .map { it.copy(selected = it == marker) }
                .toViewState()
                .let { viewState.value = it }

    }
}
