/*
 * Shows one card's details, which are passed in through the launching intent, as a list with one
 * row per beneficiary. Each row carries the coverage types and a shared footer that names the
 * approved networks. createIntent packs the card data and the optional domains into extras.
 * onCreate gets the view model from the factory bound in provideOverridingModule, hides the QR and
 * card-number views, then binds the data. Toolbar and system back both go to the view model, and
 * the Cicerone navigator, attached only while the activity is resumed, turns a Back command into
 * finish().
 */
package com.fenbelia.mygfp.app.dradetia.common.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.dradetia.common.detail.model.AppCoverageType
import com.fenbelia.mygfp.app.dradetia.common.detail.model.AppOnePersonDetail
import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import kotlinx.android.synthetic.main.activity_tp_card_detail.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import app.dradetia.detail.OnePersonAdapter
import galdetix.DradeTiaDetailViewModel
import galdetix.DradeTiaDetailViewModelFactory
import app.user.UserUseCase

class DradeTiaDetailActivity : BaseInjectActivity(), RouterProvider {
    private lateinit var viewModel: DradeTiaDetailViewModel
    /**
     * Exposed through the RouterProvider router property.
     */
    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    private val adapter = OnePersonAdapter()

    /**
     * The same string tags the ViewModelProvider.Factory binding in provideOverridingModule, so
     * the two always match.
     */
    override fun getFactoryName(): String
        = "tp_card_detail"

    companion object {
        const val ARG_EXTRA_DETAIL = "arg_extra_detail"
        const val ARG_DOMAINS = "arg_domains"
        /**
         * domain may be null; every coverage row then gets a null label because the ARG_DOMAINS
         * lookup finds nothing.
         */
        fun createIntent(
            context: Context,
            dradeTiaInformations: ApiDradeTiaInformations,
            domain: ApiTpCardsDomains?
        ) = Intent(context, DradeTiaDetailActivity::class.java).apply {
            putExtra(ARG_EXTRA_DETAIL, dradeTiaInformations)
            putExtra(ARG_DOMAINS, domain)
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        // provider builds a new factory each time one is requested, passing the injected Router
        // and UserUseCase.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            DradeTiaDetailViewModelFactory(
                instance<Router>(),
                instance<UserUseCase>()
            )
        }
    }

    override val router: Router
        get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tp_card_detail)
        // viewModel is lateinit, so a back press before this line would throw.
        viewModel = ViewModelProviders.of(this, factory).get(DradeTiaDetailViewModel::class.java)
        toolbar.title = getString(R.string.tab_profile_tp_card)
        toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        qrCodeLayout.visibility = View.GONE
        amcValue.visibility = View.GONE
        // Copies the value's visibility so the title never shows without its value.
        amcTitle.visibility = amcValue.visibility
        recyclerViewDetails.adapter = adapter
        // With no detail extra, nothing is bound and the views keep their layout defaults.
        intent.getParcelableExtra<ApiDradeTiaInformations>(ARG_EXTRA_DETAIL)?.let {
            bindInformations(it)
        }
    }

    private fun onNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun bindInformations(informations: ApiDradeTiaInformations) {
        name.text = informations.cardHolderName
        amcValue.text = informations.number
        adherentValue.text = informations.membershipNumber
        contractValue.text = informations.contractNumber
        validityPeriodValue.text = getString(
            R.string.tp_card_validity_period,
            informations.startValidationDate, informations.endValidationDate
        )
        val tpCardsDomains = intent.getParcelableExtra<ApiTpCardsDomains>(ARG_DOMAINS)
        val domains = tpCardsDomains?.domains

        // Lists the approved professional networks found among the coverage types
        var bottomLabel = ""
        // Networks are checked in the fixed order SP, IT, IS, OC, CB, whatever their order in the
        // data. For example, if only SP and OC are present, the footer is "<SP text> / <OC text>.
        // <base text>". The separator is added only after an earlier label.
        if (informations.coverageTypes.any { it.approvedProfessionalNetworks.contains("SP") }) {
            bottomLabel += getString(R.string.tp_card_one_person_bottom_detail_SP)
        }
        if (informations.coverageTypes.any { it.approvedProfessionalNetworks.contains("IT") }) {
            if (bottomLabel.isNotEmpty()) bottomLabel += " / "
            bottomLabel += getString(R.string.tp_card_one_person_bottom_detail_IT)
        }
        if (informations.coverageTypes.any { it.approvedProfessionalNetworks.contains("IS") }) {
            if (bottomLabel.isNotEmpty()) bottomLabel += " / "
            bottomLabel += getString(R.string.tp_card_one_person_bottom_detail_IS)
        }
        if (informations.coverageTypes.any { it.approvedProfessionalNetworks.contains("OC") }) {
            if (bottomLabel.isNotEmpty()) bottomLabel += " / "
            bottomLabel += getString(R.string.tp_card_one_person_bottom_detail_OC)
        }
        if (informations.coverageTypes.any { it.approvedProfessionalNetworks.contains("CB") }) {
            if (bottomLabel.isNotEmpty()) bottomLabel += " / "
            bottomLabel += getString(R.string.tp_card_one_person_bottom_detail_CB)
        }
        // The period is added only when at least one network label was added, so with no networks
        // the footer is just the base text.
        if (bottomLabel.isNotEmpty()) {
            bottomLabel += ". "
        }
        bottomLabel += getString(R.string.tp_card_one_person_bottom_detail)
        // Every beneficiary row gets the same coverage list and footer. Each coverage label is the
        // first domain with a matching code, or null when there is no match or no domains.
        adapter.submitList(
            informations.cardBeneficiaries.map { beneficiary ->
                AppOnePersonDetail(
                    cardBeneficiary = beneficiary,
                    appCoverage = informations.coverageTypes.map { coverageType ->
                        AppCoverageType(
                            coverageType.code, coverageType.approvedProfessionalNetworks,
                            coverageType.value,
                            domains?.find { it.code == coverageType.code }?.label
                        )
                    },
                    footer = bottomLabel
                )
            }
        )
    }

    /**
     * super is not called, so the view model decides whether to leave, through a router Back
     * command.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onPause() {
        // Cicerone's holder keeps router commands sent while no navigator is set and replays them
        // when one is set again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set here rather than in onResume so fragments are already resumed before buffered
        // commands run.
        navigatorHolder.setNavigator(routerCallback)
    }

    /**
     * Only Back is handled; any other command is silently ignored.
     */
    private val routerCallback = Navigator { command ->
        when (command) {
            is Back -> this@DradeTiaDetailActivity.finish()
        }
    }
}
