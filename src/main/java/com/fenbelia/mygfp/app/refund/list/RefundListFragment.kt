/*
 * Shows the user's refunds in a RecyclerView driven by an Epoxy controller and a view model. The
 * view model comes from a factory that this fragment binds in its Kodein override module, built
 * from the parent fragment's router and the refund use case. View states from the view model pass
 * through onViewState into handleState, which sets the controller's fields and requests a rebuild.
 * Taps on a refund and on the retry button go back to the view model's input. States are observed
 * only in onActivityCreated, which runs after onViewCreated has created both the view model and
 * the controller.
 */
package com.fenbelia.mygfp.app.refund.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.refund.RefundUseCase

class RefundListFragment : ViewModelFragment(), BackPressListener {

    private lateinit var viewModel: RefundListViewModel
    private lateinit var controller: RefundController

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observing with viewLifecycleOwner ties delivery to the view's lifecycle, so states stop
        // arriving once the view is destroyed.
        viewModel.output.viewState.observe(
            viewLifecycleOwner,
            Observer { onViewState(it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_refund_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // factory comes from ViewModelFragment; provideOverridingModule binds a factory under the
        // tag that getFactoryName returns.
        viewModel = ViewModelProviders.of(this, factory)
            .get(RefundListViewModel::class.java)

        requireView().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.title_refund)

        // The controller is created after viewModel because its refund callback forwards straight
        // to viewModel.input.
        controller = RefundController(
            View.OnClickListener { onRetryClick(it) },
            object : RefundClickListener {
                override fun onRefundClick(refundDetail: RefundDetail) {
                    viewModel.input.openRefundDetail(refundDetail)
                }
            })

        requireView().findViewById<RecyclerView>(R.id.recyclerViewRefundList).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
    }

    /**
     * Tag under which provideOverridingModule binds the view model factory.
     */
    override fun getFactoryName() = "refund_list_screen"

    /**
     * Every back press goes to the view model, and true is returned in every case.
     */
    override fun onBackPressed(): Boolean {

        viewModel.input.onBackPressed()
        return true
    }

    override fun provideOverridingModule(): Kodein.Module {

        return Kodein.Module {
            // provider builds a new factory on each lookup. The parent fragment must implement
            // RouterProvider, or the cast fails when the factory is first requested.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    val router = (parentFragment as RouterProvider).router
                    val refundUseCase = instance<RefundUseCase>()
                    RefundListViewModelFactory(
                        router,
                        refundUseCase
                    )
                }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Controller fields persist across states: error is cleared only by onRetryClick, and loading
     * is switched off by both success and error.
     */
    private fun handleState(state: StateBase) {
        when (state) {
            is StateLoading -> {
                controller.loading = true
                controller.requestModelBuild()
            }

            is StateSuccess<*> -> {
                // Assumes the success data is a Refund; any other type makes this cast throw
                // ClassCastException.
                val refund: Refund = state.data as Refund
                // An empty result shows the placeholder instead of setting refundList.
                if (refund.list.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    controller.refundList = refund.list
                }
                controller.loading = false
                controller.requestModelBuild()
            }

            is StateError -> {
                controller.error = true
                controller.loading = false
                // A null intMessage makes the controller fall back to its default list error text.
                controller.intError = state.intMessage
                controller.requestModelBuild()
            }
        }
    }

    /**
     * Null states are ignored.
     */
    private fun onViewState(state: StateBase?) {
        state?.let {
            handleState(state)
        }
    }

    /**
     * Clearing the error and rebuilding first hides the error row before the view model starts
     * loading again.
     */
    private fun onRetryClick(view: View) {
        controller.error = false
        controller.requestModelBuild()
        viewModel.input.retry()
    }

    companion object {
        /**
         * Stores name in the arguments under the key extra_name.
         */
        fun newInstance(name: String): RefundListFragment {
            return RefundListFragment().apply {
                val args = Bundle().apply {
                    this.putString("extra_name", name)
                }
                arguments = args
            }
        }
    }
}
