/*
 * Shows a professional-search screen where the user picks a category from a grid, types or locates
 * a postal code, and sends the search to BelreDorSearchViewModel. The fragment pushes user input
 * into the view model's `input` streams: postal code text, the chosen category's `rub`, a send
 * signal, and the device location. Three LiveData streams come back. `professionTypesLiveData`
 * fills the category grid, `output.viewState` drives loading, validation errors and search
 * results, and `output.searchState` drives the location spinner and postal-code fill-in. Observers
 * and Rx subscriptions are created in onViewCreated and torn down in onDestroyView, so they are
 * rebuilt each time the view is recreated.
 */
package com.fenbelia.mygfp.app.belredor.search

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.ContentLoadingProgressBar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.gms.location.LocationServices
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import app.search.SearchItem as BelreDorSearchVO
import app.util.dpToPx
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber
import util.hideKeyboard
import java.util.concurrent.TimeUnit

/**
 * Handles back presses itself through BackPressListener and gets its view model factory from a
 * Kodein module bound under getFactoryName().
 */
class BelreDorSearchFragment : ViewModelFragment(), BackPressListener {

    private lateinit var viewModel: BelreDorSearchViewModel
    private lateinit var controller: BelreDorSearchController

    private var disposables: CompositeDisposable? = null

    /**
     * The factory binding is tagged with the same name getFactoryName() returns. The parent
     * fragment must implement RouterProvider, or the cast throws when the factory is resolved.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider {
                BelreDorSearchViewModelFactory(
                    (parentFragment as RouterProvider).router,
                    instance(),
                    categories
                )
            }
        }
    }

    /**
     * Rebuilt on every access from string resources, so it needs the fragment attached to a
     * context. Ids run 0 to 16 in list order, and each entry pairs a label, a key string and an
     * icon.
     */
    private val categories: List<BelreDorSearchVO>
        get() = listOf(
            BelreDorSearchVO(0, getString(R.string.pro_finder_laboratory), getString(R.string.pro_finder_laboratory_key), R.drawable.ic_laboratory),
            BelreDorSearchVO(1, getString(R.string.pro_finder_dental), getString(R.string.pro_finder_dental_key), R.drawable.ic_dental),
            BelreDorSearchVO(2, getString(R.string.pro_finder_equipment), getString(R.string.pro_finder_equipment_key), R.drawable.ic_equipment),
            BelreDorSearchVO(3, getString(R.string.pro_finder_optical), getString(R.string.pro_finder_optical_key), R.drawable.ic_optical),
            BelreDorSearchVO(4, getString(R.string.pro_finder_radiology), getString(R.string.pro_finder_radiology_key), R.drawable.ic_radiology),
            BelreDorSearchVO(5, getString(R.string.pro_finder_clinical), getString(R.string.pro_finder_clinical_key), R.drawable.ic_clinical),
            BelreDorSearchVO(6, getString(R.string.pro_finder_hospital), getString(R.string.pro_finder_hospital_key), R.drawable.ic_hospital),
            BelreDorSearchVO(7, getString(R.string.pro_finder_pharmacy), getString(R.string.pro_finder_pharmacy_key), R.drawable.ic_pharmacy),
            BelreDorSearchVO(8, getString(R.string.pro_finder_physiotherapy), getString(R.string.pro_finder_physiotherapy_key), R.drawable.ic_physiotherapy),
            BelreDorSearchVO(9, getString(R.string.pro_finder_medical_care), getString(R.string.pro_finder_medical_care_key), R.drawable.ic_medical_care),
            BelreDorSearchVO(10, getString(R.string.pro_finder_speech_therapist), getString(R.string.pro_finder_speech_therapist_key), R.drawable.ic_speech_therapist),
            BelreDorSearchVO(11, getString(R.string.pro_finder_medical_center), getString(R.string.pro_finder_medical_center_key), R.drawable.ic_medical_center),
            BelreDorSearchVO(12, getString(R.string.pro_finder_orthoptist), getString(R.string.pro_finder_orthoptist_key), R.drawable.ic_orthoptist),
            BelreDorSearchVO(13, getString(R.string.pro_finder_ambulance), getString(R.string.pro_finder_ambulance_key), R.drawable.ic_ambulance),
            BelreDorSearchVO(14, getString(R.string.pro_finder_medecin), getString(R.string.pro_finder_medecin_key), R.drawable.ic_medecin),
            BelreDorSearchVO(15, getString(R.string.pro_finder_podologue), getString(R.string.pro_finder_podologue_key), R.drawable.ic_podologue),
            BelreDorSearchVO(16, getString(R.string.pro_finder_sagefemme), getString(R.string.pro_finder_sagefemme_key), R.drawable.ic_sagefemme)
        )

    /**
     * The lazy observers are single instances per fragment, so onDestroyView can remove exactly
     * the instances that onViewCreated registered.
     */
    private val resultObserver by lazy {
        Observer<StateBase> { state ->
            state?.let(::onResultStateChanged)
        }
    }

    private val searchObserver by lazy {
        Observer<StateBase> { state ->
            state?.let(::onSearchStateChanged)
        }
    }

    private val locationObserver by lazy {
        Observer<StateBase> { state ->
            state?.let(::onLocationStateChanged)
        }
    }

    override fun getFactoryName() = "pro_finder_search_screen"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pro_finder_search, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The view model is scoped to this fragment, so it survives view recreation while the
        // observers and disposables do not.
        viewModel = ViewModelProviders.of(this, factory).get(BelreDorSearchViewModel::class.java)
        requireView().findViewById<Toolbar>(R.id.toolbar).run {
            title = getString(R.string.pro_finder_list_title)
            this@BelreDorSearchFragment.context?.let { navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back) }
            setNavigationOnClickListener(::onBackClicked)
        }

        // Category data requested here arrives later through professionTypesLiveData and goes
        // through handleSearchState into the grid.
        viewModel.sendProfessionTypesRequest()

        try {
            context?.let { context ->
                val tvBold = ResourcesCompat.getFont(context, R.font.maven_pro_bold_2)
                val tvReg = ResourcesCompat.getFont(context, R.font.maven_pro_medium_2)

                // Header parts separated by "##" alternate between the medium and the bold typeface
                val searchText = getString(R.string.pro_finder_search_header).split("##")
                requireView().findViewById<TextView>(R.id.pro_finder_search_header).also {
                    val stringBuilder = SpannableStringBuilder()
                    stringBuilder.append(searchText[0])
                    stringBuilder.setSpan(CustomTypefaceSpan("", tvReg!!), 0, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringBuilder.append(searchText[1])
                    // Each span starts at the current length minus the part just appended, so it
                    // covers only that part. The same pattern repeats for the third and fourth
                    // parts.
                    stringBuilder.setSpan(CustomTypefaceSpan("", tvBold!!), stringBuilder.length - searchText[1].length, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringBuilder.append(searchText[2])
                    stringBuilder.setSpan(CustomTypefaceSpan("", tvReg), stringBuilder.length - searchText[2].length, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    stringBuilder.append(searchText[3])
                    stringBuilder.setSpan(CustomTypefaceSpan("", tvBold), stringBuilder.length - searchText[3].length, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.text = stringBuilder
                }
            }
        } catch (e: Exception) {
            requireView().findViewById<TextView>(R.id.pro_finder_search_header).text = getString(R.string.pro_finder_search_header).replace("##", "")
        }

        // Selecting a category runs a search immediately. The profession is pushed before the send
        // signal so that send follows the selection.
        controller = BelreDorSearchController(object : BelreDorSearchCallback {
            override fun onItemClick(vo: BelreDorSearchVO) {
                val scrollView = requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view)
                hideKeyboard(scrollView)

                viewModel.input.profession.onNext(vo.rub)
                viewModel.input.send.onNext(Unit)
            }
        })

        // The four columns are only initial; the pre-draw listener below replaces them once the
        // real width is known.
        val linearLayoutManager = GridLayoutManager(activity, 4)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewBelreDorSearch).run {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = controller.adapter
            isNestedScrollingEnabled = false
        }
        // Runs once, at the first draw after layout, because it removes itself straight away.
        // Returning true lets that frame draw.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBelreDorSearch).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val expandableRV = requireView().findViewById<RecyclerView>(R.id.recyclerViewBelreDorSearch)
                expandableRV.viewTreeObserver.removeOnPreDrawListener(this)
                expandableRV.minimumHeight = 480.dpToPx()
                // As many columns as fit into the measured width
                val columnCount = Math.floor(expandableRV.width.toDouble() / 100.dpToPx().toDouble()).toInt()
                (expandableRV.layoutManager as GridLayoutManager).spanCount = columnCount
                return true
            }
        })

        // The autofill flag exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 26) {
            requireView().findViewById<TextInputEditText>(R.id.pro_finder_search_postal_code).importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
        }

        disposables = CompositeDisposable().also { ds ->
            ds.add(
                requireView().findViewById<TextInputEditText>(R.id.pro_finder_search_postal_code).textChanges()
                    .skipInitialValue()
                    .map { postalCode ->
                        val errorView = requireView().findViewById<TextInputLayout>(R.id.pro_finder_search_postal_code_til)
                        // Any postal-code error shown is cleared on the next keystroke, before the
                        // new text reaches the view model.
                        clearPostalCodeError(errorView)
                        postalCode.toString()
                    }
                    .subscribe { postalCode ->
                        viewModel.input.postalCode.onNext(postalCode)
                    }
            )
        }

        disposables?.add(
            requireView().findViewById<ImageView>(R.id.pro_finder_search_location)
                .clicks()
                .throttleFirst(150, TimeUnit.MILLISECONDS)
                .subscribe {
                    LocationPermissions.requestLocationPermission(this)
                }
        )

        // Each LiveData feeds a handler with a different name: viewState goes to
        // handleResultState, professionTypesLiveData to handleSearchState, and searchState to
        // handleLocationState. The fragment, not the view lifecycle, is the owner, so the
        // observers are removed by hand in onDestroyView.
        viewModel.output.viewState.observe(this, resultObserver)
        viewModel.professionTypesLiveData.observe(this, searchObserver)
        viewModel.output.searchState.observe(this, locationObserver)
    }

    override fun onDestroyView() {
        viewModel.output.viewState.removeObserver(resultObserver)
        viewModel.professionTypesLiveData.removeObserver(searchObserver)
        viewModel.output.searchState.removeObserver(locationObserver)
        // Disposing and nulling here means a recreated view gets a fresh CompositeDisposable and
        // no subscription holds the old views.
        disposables?.dispose()
        disposables = null

        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are passed to LocationPermissions together with this fragment and the
        // request code.
        LocationPermissions.handleLocationPermissionResult(this, requestCode, grantResults)
    }

    /**
     * No permission check is made here, so callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    fun requestLocation() {
        activity?.let { activity ->
            LocationServices.getFusedLocationProviderClient(activity).lastLocation
                .addOnSuccessListener(activity) { location ->
                    if (location != null) {
                        viewModel.input.location.onNext(location)
                    } else {
                        AlertDialog.Builder(activity)
                            .setMessage(R.string.pro_finder_postal_code_reverse_error)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                }
                .addOnFailureListener(activity) {
                    // A failed lookup is only logged, so the location spinner is left to whatever
                    // searchState does next.
                    Timber.e(it)
                }
        }
    }

    /**
     * The press is always reported as consumed, and the view model decides where to navigate.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    /**
     * Handles the category list. StateHidden shows the full-screen loader and StateSuccess fills
     * the grid. Other state types are ignored.
     */
    private fun handleSearchState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                setLoading(true)
            }

            is StateSuccess<*> -> {
                // The unchecked cast requires the success payload to be a list of search items.
                showResults(state.data as List<BelreDorSearchVO>)
            }

            is StateError -> {
                showError(state)
            }
        }
    }

    private fun handleResultState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                setLoading(true)
            }

            is StateInvalid -> {
                setLoading(false)
                when (state.type) {
                    SearchField.POSTAL_CODE.name -> {
                        showPostalCodeError(requireView().findViewById<TextInputLayout>(R.id.pro_finder_search_postal_code_til), state.error)
                    }
                }
                requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).scrollTo(0, 0)
            }

            is StateSuccess<*> -> {
                // The unchecked cast requires the success payload of viewState to be a
                // ProfessionalList.
                val pros = state.data as ProfessionalList

                // An empty result shows a placeholder dialog and the screen stays put. A non-empty
                // result is handed to the view model to display.
                if (pros.professionalList.isEmpty()) {
                    context?.let {
                        AlertDialog.Builder(it)
                            .setMessage(R.string.pro_finder_list_placeholder)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    }
                } else {
                    viewModel.input.showProfessionals(pros)
                }

                setLoading(false)
                // Results are cleared after success and after error, so an observer registered
                // later does not receive an old outcome again.
                viewModel.input.clearResults()
            }

            is StateError -> {
                showError(state)
                viewModel.input.clearResults()
            }
        }
    }

    /**
     * Handles the location lookup. While it is pending, the location icon is swapped for a small
     * spinner; success or error swaps them back.
     */
    private fun handleLocationState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                requireView().findViewById<ImageView>(R.id.pro_finder_search_location).visibility = View.INVISIBLE
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_location_loading).show()
            }
            is StateSuccess<*> -> {
                requireView().findViewById<ImageView>(R.id.pro_finder_search_location).visibility = View.VISIBLE
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_location_loading).hide()
                // Setting the text also fires the textChanges subscription, which clears any
                // postal-code error and pushes the value to the view model's postal code input.
                requireView().findViewById<TextInputEditText>(R.id.pro_finder_search_postal_code).setText(state.data as String)
                viewModel.input.showSearchForm()
            }
            is StateError -> {
                requireView().findViewById<ImageView>(R.id.pro_finder_search_location).visibility = View.VISIBLE
                requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_location_loading).hide()
                // Falls back to the generic error message when the state carries no string
                // resource.
                val msg = state.intMessage ?: R.string.generic_error
                context?.let {
                    AlertDialog.Builder(it)
                        .setMessage(msg)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
                viewModel.input.showSearchForm()
            }
        }
    }

    private fun clearPostalCodeError(view: TextInputLayout) {
        // Turning error mode off as well as nulling the text also removes the space
        // TextInputLayout reserves for the message.
        view.apply {
            isErrorEnabled = false
            error = null
        }
    }

    private fun showPostalCodeError(view: TextInputLayout, @StringRes error: Int) {
        view.apply {
            isErrorEnabled = true
            this.error = getString(error)
        }
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    private fun onSearchStateChanged(state: StateBase?) {
        state?.let(::handleSearchState)
    }

    private fun onResultStateChanged(state: StateBase?) {
        state?.let(::handleResultState)
    }

    private fun onLocationStateChanged(state: StateBase?) {
        state?.let(::handleLocationState)
    }

    private fun showResults(pros: List<BelreDorSearchVO>) {
        setLoading(false)
        // New grid data can change the content height, so the scroll view is invalidated and
        // relaid out.
        controller.setData(pros)
        requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).run {
            invalidate()
            requestLayout()
        }
    }

    private fun showError(error: StateError) {
        setLoading(false)
        // Besides setLoading, the progress bar is also hidden through ContentLoadingProgressBar's
        // own hide().
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_loading).hide()
        requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).visibility = View.VISIBLE
        val msg = error.intMessage ?: R.string.generic_error
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * The loader and the scroll view are always shown opposite to each other. True shows only the
     * loader, and false shows only the content.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_loading).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).visibility = View.GONE

        } else {
            requireView().findViewById<ContentLoadingProgressBar>(R.id.pro_finder_search_loading).visibility = View.GONE
            requireView().findViewById<NestedScrollView>(R.id.pro_finder_search_scroll_view).visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * The name is stored under "extra_name" in the arguments.
         */
        fun newInstance(name: String) = BelreDorSearchFragment().apply {
            arguments = Bundle().apply {
                putString("extra_name", name)
            }
        }

    }

}
