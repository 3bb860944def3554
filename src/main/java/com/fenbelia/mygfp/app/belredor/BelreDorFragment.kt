/*
 * Shows the professional finder screen: a styled header above a RecyclerView of BelreDor rows
 * drawn by a BelreDorController, with its view model created through a Kodein-bound factory.
 * onViewCreated builds the view model, header and controller, shows the local search row and asks
 * the view model to refresh; onActivityCreated then observes the view state. Each state sets the
 * controller's loading, error and data fields and requests a rebuild. Row taps go to the view
 * model's openItem, the error row's retry repeats the refresh choice, and back presses are handed
 * to the view model.
 */
package com.fenbelia.mygfp.app.belredor

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.app.belredor.vo.BelreDor
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase
import app.belredor.BelreDorInteractor
import androidx.core.content.res.ResourcesCompat
import com.fenbelia.mygfp.data.model.user.Partner
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class BelreDorFragment : ViewModelFragment(), BackPressListener {

    /**
     * Binds the view model factory under this screen's factory name; ProviderFactory builds it on
     * request so it can reach this fragment's router and item lists.
     */
    override fun provideOverridingModule(): Kodein.Module =
        Kodein.Module {
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider(
                ProviderFactory(this@BelreDorFragment)
            )
        }

    private class ProviderFactory(
        private val fragment: BelreDorFragment
    ) : Function1<NoArgBindingKodein, BelreDorViewModelFactory> {
        /**
         * Needs a parent fragment that implements RouterProvider, otherwise the cast throws.
         * Reading searchItems and networkItems here runs their lazy builders, and networkItems
         * calls getString, so the fragment must already be attached to a context.
         */
        override fun invoke(provider: NoArgBindingKodein): BelreDorViewModelFactory =
            (fragment.parentFragment as RouterProvider).router.let { router ->
                BelreDorViewModelFactory(
                    router = router,
                    useCase = provider.instance<BelreDorInteractor>(),
                    searchItems = fragment.searchItems,
                    networkItems = fragment.networkItems,
                    userCase = provider.instance<UserUseCase>()
                )
            }
    }

    /**
     * Built once, on first access; this single search row is what the list shows before any view
     * state arrives.
     */
    private val searchItems by lazy {
        listOf(
                BelreDor.BelreDorVO(
                    title = R.string.pro_finder_search_title,
                    subTitle = R.string.pro_finder_search_subtitle,
                    trackingEvent = "pro_finder_search_screen",
                    icon = R.drawable.ic_search
                )
            )
    }

    /**
     * Four network rows that share a title and tracking event and differ in message, icon and
     * partner label; they are passed to the view-model factory and are not put on the list here.
     */
    private val networkItems by lazy {
        listOf(
                BelreDor.BelreDorNetworkVO(
                    title = R.string.pro_finder_network_title,
                    intMessage = R.string.kalivia,
                    message = null,
                    trackingEvent = "pro_finder_network_screen",
                    icon = R.drawable.kalixia,
                    partner = Partner(getString(R.string.kalivia_label))
                ),
                BelreDor.BelreDorNetworkVO(
                    title = R.string.pro_finder_network_title,
                    intMessage = R.string.carteb,
                    message = null,
                    trackingEvent = "pro_finder_network_screen",
                    icon = R.drawable.carteb,
                    partner = Partner(getString(R.string.carteb_label))
                ),
                BelreDor.BelreDorNetworkVO(
                    title = R.string.pro_finder_network_title,
                    intMessage = R.string.itelis,
                    message = null,
                    trackingEvent = "pro_finder_network_screen",
                    icon = R.drawable.itelis,
                    partner = Partner(getString(R.string.itelis_label))
                ),
                BelreDor.BelreDorNetworkVO(
                    title = R.string.pro_finder_network_title,
                    intMessage = R.string.santeclair,
                    message = null,
                    trackingEvent = "pro_finder_network_screen",
                    icon = R.drawable.santeclair,
                    partner = Partner(getString(R.string.santeclair_label))
                )
            )
    }

    private lateinit var viewModel: BelreDorViewModel
    private lateinit var controller: BelreDorController

    /**
     * A null state from the LiveData is ignored; any other state goes to onViewState.
     */
    private fun handleStateChange(state: StateBase?) {
        state?.let {
            onViewState(it)
        }
    }

    /**
     * Each branch sets the controller's flags, and the single requestModelBuild at the end redraws
     * for every state. Loading and error leave data untouched, so the current rows stay above the
     * loader or error row.
     */
    private fun onViewState(state: StateBase) {
        when(state) {
            is StateHidden -> {
                controller.isLoading = true
                controller.isError = false
            }
            is StateSuccess<*> -> {
                controller.isError = false
                controller.isLoading = false
                // A List replaces the rows as it is. A String is put into the cetim_viamedis_url
                // format string, giving one network row whose partner carries that URL. Any other
                // payload keeps the previous rows.
                when(state.data) {
                    is List<*> -> controller.data = state.data as List<BelreDor>
                    is String -> {
                        controller.data = listOf(
                                BelreDor.BelreDorNetworkVO(
                                    title = R.string.pro_finder_network_title,
                                    intMessage = R.string.viamedis,
                                    message = null,
                                    trackingEvent = "pro_finder_webview",
                                    icon = R.drawable.ic_logo_viamedis,
                                    partner = Partner(getString(R.string.viamedis_label), getString(R.string.cetim_viamedis_url, state.data))
                                )
                            )
                    }
                }

            }
            is StateError -> {
                controller.isLoading = false
                controller.isError = true
                controller.intError = R.string.healthCare_network_retry
            }
        }
        controller.requestModelBuild()
    }

    /**
     * The clicked view is ignored; retry repeats the same refresh choice as the first load.
     */
    private fun onRetryClicked(view: View) {
        handleNavigation()
    }

    private fun handleNavigation() {
        // Picks the request by testing a literal string for substrings. "ExampleClientApp"
        // contains neither "umen" nor "cetim", so the else branch runs and calls refreshNetwork.
        when {
            "ExampleClientApp".contains("umen") -> {
                // NO NEED TO TRIGGER NETWORK CALLS
            }
            "ExampleClientApp".contains("cetim") -> {
                // TRIGGER PROFILE REQUEST
                viewModel.refreshProfile()
            }
            else -> {
                viewModel.refreshNetwork()
            }
        }
    }

    /**
     * provideOverridingModule binds the factory under this name.
     */
    override fun getFactoryName() = "pro_finder_screen"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // factory is inherited from ViewModelFragment. viewModel must be set here, before
        // onActivityCreated observes it and before any tap reaches the callbacks.
        viewModel = ViewModelProviders.of(this, factory).get(BelreDorViewModel::class.java)
        requireView().findViewById<Toolbar>(R.id.toolbar).title = getString(R.string.title_pro_finder)
        // The header string needs at least three "##" markers, giving four parts that alternate
        // medium and bold fonts; text after a fourth marker is dropped. For example, "Find##a
        // pro##near##you" gives medium "Find", bold "a pro", medium "near" and bold "you".
        try {
            // With a null context nothing is set, and the header keeps its layout text.
            context?.let { context ->
                ResourcesCompat.getFont(context, R.font.maven_pro_bold_2).let { boldTypeface ->
                    ResourcesCompat.getFont(context, R.font.maven_pro_medium_2).let { mediumTypeface ->
                        getString(R.string.pro_finder_header).split("##").let { splits ->
                            SpannableStringBuilder().let { spannableStringBuilder ->
                                spannableStringBuilder.append(splits[0])
                                // The first span can cover the whole builder because only
                                // splits[0] is in it so far; each later span starts at length
                                // minus the part just appended, so each font covers exactly its
                                // own part.
                                spannableStringBuilder.setSpan(
                                    CustomTypefaceSpan("", mediumTypeface!!),
                                    0,
                                    spannableStringBuilder.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                spannableStringBuilder.append(splits[1])
                                spannableStringBuilder.setSpan(
                                    CustomTypefaceSpan("", boldTypeface!!),
                                    spannableStringBuilder.length - splits[1].length,
                                    spannableStringBuilder.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                spannableStringBuilder.append(splits[2])
                                spannableStringBuilder.setSpan(
                                    CustomTypefaceSpan("", mediumTypeface),
                                    spannableStringBuilder.length - splits[2].length,
                                    spannableStringBuilder.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                spannableStringBuilder.append(splits[3])
                                spannableStringBuilder.setSpan(
                                    CustomTypefaceSpan("", boldTypeface),
                                    spannableStringBuilder.length - splits[3].length,
                                    spannableStringBuilder.length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                                requireView().findViewById<TextView>(R.id.pro_finder_header)
                                    .setText(spannableStringBuilder)
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            // Reached when getFont returns null and a !! throws, or when there are fewer than four
            // parts; the header then shows the plain text with every "##" removed.
            requireView().findViewById<TextView>(R.id.pro_finder_header).setText(getString(R.string.pro_finder_header).replace("##", ""))
        }

        // The tap callback reads viewModel and onViewState writes to this lateinit field, so the
        // controller must be created after viewModel and before any state is observed.
        controller =
            BelreDorController(
                View.OnClickListener(this::onRetryClicked),
                object : BelreDorCallback {
                    override fun onVoSelected(vo: BelreDor) {
                        this@BelreDorFragment.viewModel.input.openItem(vo)
                    }
                }
            )

        requireView().findViewById<RecyclerView>(R.id.recyclerViewBelreDor).apply {
            layoutManager = LinearLayoutManager(this@BelreDorFragment.context)
            setHasFixedSize(true)
            // The list is fed by the controller's adapter, so every row change goes through
            // requestModelBuild.
            adapter = controller.adapter
        }

        // Shows the search row at once; a later state from the refresh replaces or keeps it.
        controller.data = searchItems
        controller.requestModelBuild()
        handleNavigation()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onViewCreated, so controller is ready for the first state; tying the
        // observer to viewLifecycleOwner stops updates once the view is destroyed.
        viewModel.output.viewState.observe(viewLifecycleOwner, Observer(this::handleStateChange))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_pro_finder, container, false)

    /**
     * Returns true, so the host treats the press as consumed and leaves navigation to the view
     * model.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    companion object {
        /**
         * Stores name in the arguments under "extra_name"; fragment arguments are kept when the
         * fragment is recreated.
         */
        fun newInstance(name: String) = BelreDorFragment().apply {
            arguments = Bundle().apply {
                putString("extra_name", name)
            }
        }
    }
}
