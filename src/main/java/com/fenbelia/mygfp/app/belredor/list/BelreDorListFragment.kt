/*
 * Shows the professionals passed in through the arguments, under a toolbar that goes back or opens
 * the map. create puts the list into the arguments, and the Kodein module reads it back to build
 * the view model factory. The view model's viewState stream drives handleState, which sets the
 * controller's flags and then asks it to rebuild. Row taps, map menu clicks and back presses are
 * all passed to the view model's input, which does the navigating.
 */
package com.fenbelia.mygfp.app.belredor.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.data.model.belredor.Professional
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.fragment_refund_detail.*
import androidx.core.content.ContextCompat
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess

class BelreDorListFragment : ViewModelFragment(), BackPressListener {

    private lateinit var controller : BelreDorListController
    private lateinit var viewModel : BelreDorListViewModel

    companion object Factory {
        private const val EXTRA_DATA = "extra-data"

        /**
         * The list must come in through this method: the Kodein module later reads EXTRA_DATA with
         * a non-null assertion, so a fragment built without it crashes when its view model is
         * created.
         */
        fun create(name: String, professionalList: ProfessionalList): BelreDorListFragment {
            val fragment = BelreDorListFragment()

            val extra = Bundle()
            extra.putString("extra_name", name)
            extra.putParcelable(EXTRA_DATA, professionalList)
            fragment.arguments = extra
            return fragment
        }
    }

    override fun getFactoryName(): String = "pro_finder_list_screen"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_refund_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(this, factory).get(BelreDorListViewModel::class.java)
        toolbar.setTitle(getString(R.string.pro_finder_list_title))
        context?.let { toolbar.navigationIcon = ContextCompat.getDrawable(it, R.drawable.ic_arrow_back) }
        toolbar.setNavigationOnClickListener { onBackPressed() }

        toolbar.setOnMenuItemClickListener {
            if(it?.itemId == R.id.menu_map) {
                viewModel.input.onMapClick()
            }
            // Returning true marks every menu click as handled, including items other than the
            // map.
            return@setOnMenuItemClickListener true
        }

        controller = BelreDorListController(object : BelreDorListCallback {
            override fun onProfessionalClick(professional: Professional) {
                viewModel.input.onProfessionalClick(professional)
            }
        })
        // Epoxy removes models whose ids repeat, which matters because row ids are based on
        // coordinates.
        controller.setFilterDuplicates(true)

        recyclerViewRefundDetail.layoutManager = LinearLayoutManager(recyclerViewRefundDetail.context)
        recyclerViewRefundDetail.setHasFixedSize(true)
        recyclerViewRefundDetail.adapter = controller.getAdapter()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so viewModel and controller are already set when the
        // first state arrives.
        viewModel.output.viewState.observe(viewLifecycleOwner, {
            if (it != null) {
                handleState(it)
            }
        })
    }


    /**
     * Each handled state updates the controller's flags and ends with one rebuild. For example,
     * loading followed by a success with two professionals first shows only the loading row, then
     * two rows with no loading row.
     */
    private fun handleState(state: StateBase){
        when(state){
            is StateLoading -> {
                controller.loading = true
                controller.error = false
            }
            is StateSuccess<*> -> {
                // This throws ClassCastException if a success state carries anything other than a
                // ProfessionalList.
                val professionalList = (state.data as ProfessionalList)

                // An empty result shows the placeholder and adds no map menu. A non-empty result
                // fills the list and adds the map menu item.
                if (professionalList.professionalList.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    toolbar.inflateMenu(R.menu.menu_pro_finder_list)
                    controller.professionalList = professionalList.professionalList
                }

                controller.loading = false
                controller.error = false
            }
            is StateError -> {
                // Any list already set stays in place, so the error row appears after the existing
                // rows.
                controller.error = true
                controller.loading = false

            }
            // Other states leave the list untouched
            else -> return
        }
        controller.requestModelBuild()
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        // Returns true so the back press counts as handled here, and the view model decides where
        // to go.
        return true
    }

    // Binds this screen's view model factory under the screen's factory name
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {

        bind<ViewModelProvider.Factory>(getFactoryName())
            .with(provider {
                // The parent fragment must implement RouterProvider, otherwise this cast throws.
                val router = (this@BelreDorListFragment.parentFragment as RouterProvider).router
                val professionalList = this@BelreDorListFragment.arguments?.getParcelable<ProfessionalList>(EXTRA_DATA)
                BelreDorListViewModelFactory(router, professionalList!!)
            })

    }
}
