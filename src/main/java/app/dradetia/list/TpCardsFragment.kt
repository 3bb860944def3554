/*
 * Shows a list of card entries from TpCardsViewModel and reacts to its state stream. The view
 * model comes from a factory that the Kodein module binds under the name "tp_cards", built from
 * the parent fragment's router and a UserUseCase. onViewCreated fetches the view model, wires up
 * the adapter, the toolbar and the preview button, starts observing state, and only then calls
 * refresh. Success, loading and error states toggle the list, the empty message, the loading bar
 * and the error label. Card taps and the preview button open activities, and back navigation is
 * passed to the view model.
 */
package app.dradetia.list

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ViewModelFragment
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.dradetia.OnDradeTiaClickListener
import app.dradetia.DradeTiaListAdapter
import com.fenbelia.mygfp.app.dradetia.DradeTiaPreviewActivity
import com.fenbelia.mygfp.app.dradetia.common.detail.DradeTiaDetailActivity
import app.user.UserUseCase
import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations
import kotlinx.android.synthetic.main.fragment_tp_cards.*
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class TpCardsFragment : ViewModelFragment(), OnDradeTiaClickListener, BackPressListener {

    companion object {
        private const val ARG_DISPLAY_APP_BAR = "arg_display_AppBar"

        /**
         * The flag travels in the arguments bundle, so it survives fragment re-creation;
         * onViewCreated treats missing arguments as false.
         */
        fun newInstance(displayAppBar: Boolean) = TpCardsFragment().apply {

            val args = Bundle()
            args.putBoolean(ARG_DISPLAY_APP_BAR, displayAppBar)
            arguments = args
        }
    }

    private lateinit var viewModel: TpCardsViewModel
    /**
     * The fragment passes itself as the click listener, so card taps arrive in onCardClick.
     */
    private val adapter = DradeTiaListAdapter(this)

    override fun getFactoryName(): String
        = "tp_cards"

    override fun provideOverridingModule(): Kodein.Module {

        return Kodein.Module {
            // Binds the Factory under factoryName to a TpCardsViewModelFactory. parentFragment must implement
            // RouterProvider or the cast throws.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    TpCardsViewModelFactory(
                        (parentFragment as RouterProvider).router,
                        instance<UserUseCase>())
                }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_tp_cards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProviders scopes the view model to this fragment, so the same instance comes
        // back after a configuration change.
        viewModel = ViewModelProviders.of(this, factory).get(TpCardsViewModel::class.java)

        rvTpCards.setAdapter(adapter)

        // AppBar
        val displayAppBar = arguments?.getBoolean(ARG_DISPLAY_APP_BAR) ?: false
        if (displayAppBar) {
            toolbar.setVisibility(View.VISIBLE)
            toolbar.setTitle(getString(R.string.profile_tp_card_detail))
            // The back arrow is set only while a context is attached; the title and click handler
            // are set regardless.
            context?.let { toolbar.setNavigationIcon(ContextCompat.getDrawable(it, R.drawable.ic_arrow_back)) }
            toolbar.setNavigationOnClickListener { onBackClicked(it) }
        } else {
            toolbar.setVisibility(View.GONE)
        }

        myDradeTia.setOnClickListener {
            openDradeTiaPreview(it)
        }

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed even
        // if the fragment lives on.
        viewModel.output.state.observe(viewLifecycleOwner) { onStateChanged(it) }
        viewModel.input.refresh()
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()

        return true
    }

    override fun onCardClick(dradeTiaInformations: ApiDradeTiaInformations, position: Int) {
        context?.let {
            // The detail activity receives the tapped card together with the view model's domains.
            val intent = DradeTiaDetailActivity.createIntent(it, dradeTiaInformations, viewModel.domains)
            startActivity(intent)
        }
    }

    private fun openDradeTiaPreview(view: View) {

        context?.let { context ->
            val intent = Intent(context, DradeTiaPreviewActivity::class.java)
            startActivity(intent)
        }
    }

    private fun onBackClicked(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun onStateChanged(state: StateBase?) {
        // Null states are ignored.
        state?.let { renderState(it) }
    }

    private fun renderState(state: StateBase) {
        // States other than success, loading and error, such as StateHidden, leave the screen as
        // it is.
        when (state) {
            is StateSuccess<*> -> {

                loadingBar.hide()
                errorLabel.setVisibility(View.GONE)

                val data = state.data
                // A success carrying any other data type only hides the loading bar and the error
                // label.
                if (data is TpCardsInformationsList) {
                    adapter.submitList((state.data as? TpCardsInformationsList)?.tpCardsInformations)

                    myDradeTia.setVisibility(View.VISIBLE)
                    noDradeTiaMessage.setVisibility(View.GONE)
                } else if (data is EmptyTpCardsInformations) {
                    // An empty result clears the adapter and swaps the preview button for the
                    // no-cards message.
                    adapter.submitList(null)

                    myDradeTia.setVisibility(View.GONE)
                    noDradeTiaMessage.setVisibility(View.VISIBLE)
                }
            }
            is StateLoading -> {
                loadingBar.show()
                errorLabel.setVisibility(View.GONE)
            }
            is StateError -> showError(state)
        }
    }

    private fun showError(state: StateError) {
        loadingBar.hide()
        // When both a resource id and data are present, data fills the string's format argument
        // and must be an Int, or the cast throws; for example, data 3 with a "%d" string gives
        // "3".
        val message: String?
        if (state.data != null && state.intMessage != null) {
            message = String.format(getString(state.intMessage), state.data as Int)
        } else if (state.intMessage != null) {
            message = getString(state.intMessage)
        } else {
            // With no resource id, the label text is cleared but the label is still made visible.
            message = null
        }

        errorLabel.setText(message)
        errorLabel.setVisibility(View.VISIBLE)
    }
}
