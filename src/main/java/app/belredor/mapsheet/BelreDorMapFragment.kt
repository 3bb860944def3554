/*
 * Displays professionals as markers on a Google map, with a bottom sheet for the selected one,
 * driven by a view model that emits marker lists. When the view is created it gets the view model
 * through the factory bound in the Kodein module, requests the map asynchronously, attaches the
 * sheet or reuses it by tag, and observes the view state. Once the map is ready it builds the
 * marker adapter over the view model's shared markers list and pushes Unit into the input subject.
 * Each success state is diffed against that list, the list is replaced in place, and the diff is
 * dispatched to the adapter. The first update also frames the camera.
 */
package app.belredor.mapsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import app.map.marker.MarkerFactory
import app.support.StateBase
import app.support.StateSuccess
import app.util.dpToPx
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.app.belredor.map.MarkerData
import com.fenbelia.mygfp.app.belredor.map.ProfessionalMapVo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import nz.co.trademe.mapme.MapAnnotation
import nz.co.trademe.mapme.OnMapAnnotationClickListener

class BelreDorMapFragment : ViewModelFragment(), OnMapAnnotationClickListener,
    GoogleMap.OnMapClickListener,
    SheetCallback,
    OnMapReadyCallback,
    BackPressListener {
    companion object {
        private const val EXTRA_DATA = "extra-data"
        /**
         * The factory binding reads the map data back under EXTRA_DATA and asserts it is non-null,
         * so it must be supplied here.
         */
        fun newInstance(name: String, professionalMapVo: ProfessionalMapVo): BelreDorMapFragment {
            val args = Bundle()
            args.putString("extra_name", name)
            args.putParcelable(EXTRA_DATA, professionalMapVo)
            val fragment = BelreDorMapFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getFactoryName(): String = "pro_finder_map_screen"
    private lateinit var viewModel: BelreDorMapViewModel
    private lateinit var belreDorBottomSheet: BelreDorSheetFragment
    /**
     * Null until onMapReady and again after onDestroyView; while it is null, dispatchUpdates does
     * nothing.
     */
    private var clusterRenderer: MarkerAnnotationAdapter? = null
    private var googleMap: GoogleMap? = null
    /**
     * Makes the camera fit and the preselection run only on the first marker update for each view;
     * onDestroyView resets it.
     */
    private var initialFocusDone = false

    // Binds the view model factory under this screen's factory name
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName())
            .with(provider {
                // The parent fragment must implement RouterProvider, or this cast throws
                // ClassCastException.
                val router = (parentFragment as RouterProvider).router
                BelreDorMapViewModelFactory(
                    router,
                    arguments?.getParcelable(EXTRA_DATA)!!
                )
            })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pro_finder_map, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProviders keeps this instance across view recreation, so its markers list
        // outlives the view and onDestroyView has to empty it.
        viewModel = ViewModelProviders.of(this, factory).get(BelreDorMapViewModel::class.java)

        (childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment)
            .getMapAsync(this)

        // Reusing the sheet by tag after recreation avoids adding a second one; in either case the
        // callback is pointed at this fragment below.
        val bottomSheet = childFragmentManager.findFragmentByTag("mapsheet") as BelreDorSheetFragment?
        if (bottomSheet == null) {
            belreDorBottomSheet = BelreDorSheetFragment.newInstance()
            childFragmentManager.beginTransaction()
                .add(R.id.fragment_container_map_info, belreDorBottomSheet, "mapsheet")
                .commit()
        } else {
            belreDorBottomSheet = bottomSheet
        }

        belreDorBottomSheet.callback = this

        with(requireView().findViewById<Toolbar>(R.id.toolbar)) {
            title = getString(R.string.pro_finder_list_title)
            inflateMenu(R.menu.menu_pro_finder_map)
            this@BelreDorMapFragment.context?.let {
                navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)
            }
            setNavigationOnClickListener {
                onBackPressed()
            }
            // The list menu item and the navigation icon both hand navigation to the view model,
            // and every menu click is reported as consumed.
            setOnMenuItemClickListener {
                if (it?.itemId == R.id.menu_list) {
                    onBackPressed()
                }
                true
            }
        }

        viewModel.output.viewState.observe(viewLifecycleOwner) { viewState ->
            if (viewState != null) {
                handleViewState(viewState)
            }
        }

    }

    override fun onMapReady(map: GoogleMap) {
        this.googleMap = map
        map.setOnMapClickListener(this)

        // The adapter shares viewModel.markers, the list that updateMarkers mutates before it
        // dispatches diffs; with no context it is never created and the calls below do nothing.
        context?.let { clusterRenderer = MarkerAnnotationAdapter(it, MarkerFactory(), viewModel.markers) }
        clusterRenderer?.initialize((childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).view!!, map)
        clusterRenderer?.setOnClusterItemClickListener(this)

        // googleMap was set above, so the state this triggers passes the null check in
        // handleViewState.
        viewModel.input.inputSubject.onNext(Unit)
    }

    /**
     * Emptying the shared list gives the next view an empty base to diff against, and the reset
     * flag makes the camera get framed again.
     */
    override fun onDestroyView() {
        belreDorBottomSheet.collapse()
        viewModel.markers.clear()

        clusterRenderer?.setOnMarkerClickListener(null)
        clusterRenderer = null
        googleMap?.clear()
        googleMap = null
        initialFocusDone = false

        super.onDestroyView()
    }

    /**
     * The annotation position indexes the shared list, which holds because updateMarkers replaces
     * the list before it dispatches the matching diff; returning true consumes the click.
     */
    override fun onMarkerClick(mapAnnotationObject: MapAnnotation): Boolean {
        val item = viewModel.markers[mapAnnotationObject.position]
        selectMarker(item)
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(item.latLng.latitude, item.latLng.longitude)))
        return true
    }

    /**
     * The view model then re-emits every marker, with only the one equal to this one selected.
     */
    private fun selectMarker(it: MarkerData) {
        belreDorBottomSheet.showMarker(it)
        viewModel.input.setSelectedMarker(it)
    }

    override fun onHidden() {
        viewModel.input.refreshMarkers()
    }

    /**
     * Pads the map's bottom edge by the sheet's height so the camera centre sits above it; a sheet
     * from top 1200 to bottom 1600 gives 400 px.
     */
    override fun onMoved(left: Int, top: Int, right: Int, bottom: Int) {
        googleMap?.setPadding(0, 0, 0, bottom - top)
    }

    /**
     * The markers list must not be empty, because LatLngBounds.Builder.build throws when nothing
     * has been included.
     */
    private fun fitCameraToMarkers() {
        val builder = LatLngBounds.Builder()
        viewModel.markers.forEach { builder.include(LatLng(it.latLng.latitude, it.latLng.longitude)) }
        val bounds = builder.build()

        val padding = 36.dpToPx()

        // Uses 100dp of padding when a professional was preselected and 36dp otherwise, converted
        // to pixels.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(
            bounds,
            if (viewModel.professional.professionalSelected != null) 100.dpToPx() else padding
        )

        // A single marker gives point bounds, so the zoom is applied after moving there
        if (viewModel.markers.size == 1) {
            googleMap?.moveCamera(cameraUpdate)
            googleMap?.moveCamera(CameraUpdateFactory.zoomTo(14f))
        } else {
            // With several markers the bounds update runs last, so the zoom it computes replaces
            // the fixed 14.
            googleMap?.moveCamera(CameraUpdateFactory.zoomTo(14f))
            googleMap?.moveCamera(cameraUpdate)
        }
    }

    /**
     * A tap on the map itself clears the selection and closes the sheet.
     */
    override fun onMapClick(latLng: LatLng?) {
        viewModel.input.refreshMarkers()
        belreDorBottomSheet.collapse()
    }

    override fun onPause() {
        super.onPause()
        belreDorBottomSheet.collapse()
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true

    }

    /**
     * Only success states are handled; updates that arrive before the map is ready are dropped.
     */
    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateSuccess<*> -> {
                if (googleMap != null) {
                    updateMarkers(viewState.data as List<MarkerData>)
                }
            }
        }
    }

    /**
     * The diff (with move detection) has to read the old contents before the list is cleared, and
     * it is dispatched only after the list holds the new items.
     */
    private fun updateMarkers(i: List<MarkerData>) {
        val diff = DiffUtil.calculateDiff(MarkerDiffCallback(viewModel.markers, i), true)
        viewModel.markers.clear()
        viewModel.markers.addAll(i)
        dispatchUpdates(diff)
        if (!initialFocusDone) {
            fitCameraToMarkers()
            if (viewModel.professional.professionalSelected != null) {
                // A marker is selected only if its professional survived the view model's
                // filtering.
                viewModel.markers.find { it.professional == viewModel.professional.professionalSelected }?.let {
                    selectMarker(it)
                }
            }
            initialFocusDone = true
        }
    }

    private fun dispatchUpdates(diff: DiffUtil.DiffResult) = clusterRenderer?.let { diff.dispatchUpdatesTo(it) }

}
