/*
 * Hosts the beneficiary list. It builds a BeneficiaryController as the RecyclerView adapter source
 * and gets BeneficiaryViewModel through a factory bound in its Kodein module. View-state updates
 * are turned into controller flags, each followed by a model rebuild. Observation runs only
 * between onResume and onPause, and each resume asks the view model to load, which it does only
 * the first time. Retry clears the error row before asking the view model to retry.
 */
package com.fenbelia.mygfp.app.beneficiary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import app.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class BeneficiaryFragment : ViewModelFragment(), BackPressListener {

    companion object {
        private const val EXTRA_NAME = "extra_name"

        fun newInstance(name: String): BeneficiaryFragment = BeneficiaryFragment().apply {
            setArguments(Bundle().apply {
                putString(EXTRA_NAME, name)
            })
        }
    }

    private lateinit var viewModel: BeneficiaryViewModel
    private lateinit var controller: BeneficiaryController

    override fun onResume() {
        super.onResume()
        viewModel.output.viewState.observe(this, this::onViewStateChanged)
        // This runs on every resume, but the view model acts only on the first call.
        viewModel.input.loadOnce()
    }

    override fun onPause() {
        viewModel.output.viewState.removeObservers(this)
        super.onPause()
    }

    /**
     * Null states are ignored.
     */
    private fun onViewStateChanged(state: StateBase?) {
        state?.let { updateState(it) }
    }

    private fun updateState(state: StateBase) {
        // A state of any other StateBase subtype matches no branch and changes nothing.
        when (state) {
            is StateError -> {
                controller.error = true
                controller.loading = false
                controller.intError = state.intMessage
                controller.requestModelBuild()
            }
            is StateLoading -> {
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                // This is an unchecked cast, so success data that is not a BeneficiaryList throws
                // ClassCastException here.
                val list = state.data as BeneficiaryList
                // An empty list only turns the placeholder on. The controller's list is assigned
                // only when the result has entries.
                if (list.beneficiaryList.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    controller.showPlaceHolder = false
                    controller.beneficiaryList = list
                }
                controller.loading = false
                controller.requestModelBuild()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_beneficiary, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewModel and controller are lateinit, so they must be set here before onResume and the
        // other handlers use them.
        viewModel = ViewModelProviders.of(this, factory).get(BeneficiaryViewModel::class.java)
        controller = BeneficiaryController(View.OnClickListener { onRetryClicked() })
        view.findViewById<RecyclerView>(R.id.beneficiaryRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@BeneficiaryFragment.context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
    }

    override fun getFactoryName(): String = "beneficiary_screen"

    /**
     * The press goes to the view model, and returning true reports it as handled by this fragment.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    // Binds the view model factory under this screen's tag.
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(getFactoryName()) with
                    provider {
                        // The parent fragment must implement RouterProvider; otherwise this cast
                        // throws ClassCastException when the provider is invoked.
                        val router = (parentFragment as RouterProvider).router
                        val useCase = instance<UserUseCase>()
                        BeneficiaryViewModelFactory(router, useCase)
                    }
        }
    }

    /**
     * The error flag is cleared and a rebuild requested before the retry goes out, so the error
     * row is dropped without waiting for the next state.
     */
    private fun onRetryClicked() {
        controller.error = false
        controller.requestModelBuild()
        viewModel.input.retry()
    }
}
