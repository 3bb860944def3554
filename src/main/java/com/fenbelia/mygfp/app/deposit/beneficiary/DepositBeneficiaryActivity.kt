/*
 * Shows the beneficiaries carried in the launching intent and hands the one the user picks back to
 * the caller through the router. newInstance packs a request code and a DepositParam into the
 * intent, and provideOverridingModule reads them back into the factory that builds the view model.
 * The view model publishes the list as a success state, which the activity passes to the Epoxy
 * controller. Row taps, the system back key and the toolbar arrow all go to the view model's
 * input. The navigator is attached only between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import app.support.StateBase
import app.support.StateSuccess
import kotlinx.android.synthetic.main.activity_type.*
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

class DepositBeneficiaryActivity : BaseInjectActivity(), RouterProvider {
    override fun getFactoryName(): String = "hospitalization_kind_screen"

    private val routerLocal: Router by instance()

    private val navigatorHolder by instance<NavigatorHolder>()

    override val router: Router
        get() = routerLocal

    /**
     * Only Back commands are acted on, by finishing the activity; any other command reaching this
     * navigator is ignored.
     */
    private val navigator: Navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
        }
    }

    private lateinit var viewModel: DepositBeneficiaryViewModel

    /**
     * The callback reads viewModel only when a row is tapped, which happens after onCreate has
     * assigned it.
     */
    private val controller: DepositBeneficiaryController by lazy {
        DepositBeneficiaryController(callback = object : DepositBeneficiaryCallback {
            override fun onItemSelected(beneficiary: DepositBeneficiary) {
                viewModel.input.onBeneficiarySelected(beneficiary)
            }
        })
    }

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_DATA = "arg_data"

        /**
         * DepositParam must be Parcelable, since it is read back with getParcelableExtra.
         */
        fun newInstance(context: Context, requestCode: Int, depositParam: DepositParam): Intent {
            return Intent(context, DepositBeneficiaryActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
                putExtra(ARG_DATA, depositParam)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        // Must run before initView, because the observer and click listeners set up there use
        // viewModel.
        viewModel = ViewModelProviders.of(this, factory)
            .get(DepositBeneficiaryViewModel::class.java)
        initView()
    }

    /**
     * super is not called, so back does not finish the activity directly; the view model decides
     * what happens.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * Removing the navigator here means router commands issued while paused are not applied by
     * this navigator.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * A missing request code falls back to 2, and missing data falls back to a default-constructed
     * DepositParam, so the screen still opens.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                DepositBeneficiaryViewModelFactory(
                    instance(),
                    intent.getIntExtra(ARG_REQUEST_CODE, 2),
                    intent.getParcelableExtra<DepositParam>(ARG_DATA) ?: DepositParam()
                )
            }
        }
    }

    private fun initView() {
        toolbar.apply {
            title = getString(R.string.deposit_form_beneficiary_title)
            navigationIcon = AppCompatResources.getDrawable(this@DepositBeneficiaryActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener {
                viewModel.input.onBackPressed()
            }
        }

        recyclerViewType.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // Null states are skipped.
        viewModel.output.viewState.observe(this) {
            it?.let { state -> handleViewState(state) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleViewState(state: StateBase) {
        // Only StateSuccess is handled and other states are ignored; its data is cast unchecked to
        // the list type that the view model emits.
        when (state) {
            is StateSuccess<*> -> {
                val list = state.data as List<DepositBeneficiary>
                controller.setData(list)
            }
        }
    }
}
