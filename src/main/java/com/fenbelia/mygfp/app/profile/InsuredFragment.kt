/*
 * Shows the insured person's profile as a RecyclerView list built by InsuredController. It renders
 * view states and fingerprint key states that come from ProfileViewModel's output. User actions
 * such as screen selection, retry, the fingerprint toggle and the dialog answers go back through
 * the view model's input. Each change to the controller is followed by requestModelBuild so the
 * list is redrawn. The Kodein overriding module supplies the ViewModelProvider.Factory and the
 * User-to-InsuredViewModel converter, and the factory takes its router from the parent fragment.
 */
package com.fenbelia.mygfp.app.profile

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.biometric.BiometricCipher
import app.biometric.KeyState
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ScreenItem
import com.fenbelia.mygfp.app.common.ScreenSelectionListener
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.model.user.User
import com.uber.autodispose.autoDisposable
import app.support.Converter
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateLoading
import app.support.StateSuccess
import app.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import v0.ProfileStore

class InsuredFragment : ViewModelFragment(), BackPressListener {

    companion object Factory {

        /**
         * The name goes into the arguments bundle under "extra_name", so Android restores it when
         * it recreates the fragment.
         */
        fun newInstance(name: String): InsuredFragment {
            val fragment = InsuredFragment()

            val args = Bundle()
            args.putString("extra_name", name)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Set in onViewCreated; a callback that runs before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var controller: InsuredController
    private lateinit var viewModel: ProfileViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders scopes ProfileViewModel to this fragment, so the same instance
        // survives view recreation and configuration changes.
        viewModel = ViewModelProviders.of(this, factory).get(ProfileViewModel::class.java)

        // The controller gets three callbacks: retry, screen selection and the fingerprint toggle.
        // The when block sends each of the three ScreenItem cases to its own navigation input.
        controller = InsuredController(::onRetryClicked, object : ScreenSelectionListener {

            override fun onScreenSelected(screen: ScreenItem) {
                when (screen) {
                    ScreenItem.BankItem -> viewModel.input.openBankList()
                    ScreenItem.AffiliationItem -> viewModel.input.openAffiliation()
                    ScreenItem.ContractItem -> viewModel.input.openContractList()
                }
            }
        }, ::onFingerprintToggled)

        val recycler = view.findViewById<RecyclerView>(R.id.insuredRecyclerView)

        val layoutManager = LinearLayoutManager(context)
        recycler.layoutManager = layoutManager
        // Adapter changes are declared not to change the RecyclerView's own size, so it can skip
        // relayout of itself.
        recycler.setHasFixedSize(true)
        recycler.adapter = controller.getAdapter()

        controller.getAdapter().registerAdapterDataObserver(ScrollToTopObserver(recycler))
        // Observed once the controller exists: the fingerprint subject replays its state at once.
        viewModel.output.viewState.observe(viewLifecycleOwner) { onViewStateChanged(it) }
        // autoDisposable ends the subscription when scopeProvider's scope ends, so no callback
        // reaches a destroyed view.
        viewModel.output.fingerprintState()
            .autoDisposable(scopeProvider)
            .subscribe { onFingerprintStateChanged(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the profile every time the fragment resumes, including the first time it is
        // shown.
        viewModel.input.refresh()
    }

    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        // Returning true consumes the back press, so navigation is left to the view model.
        return true
    }

    override fun getFactoryName(): String {
        return "insured_screen"
    }

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        // Bound under the name "insured_screen", the same string getFactoryName returns.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider { ProviderFactory(this@InsuredFragment)(this) }
        bind<Converter<User, InsuredViewModel>>() with provider { ViewModelFactory(this@InsuredFragment)(this) }
    }

    private class ScrollToTopObserver constructor(private val recycler: RecyclerView) : RecyclerView.AdapterDataObserver() {
        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            // Only insertions at the top scroll the list back to the start. For example, three
            // items inserted at position 0 scroll to 0, but an insertion at position 3 leaves the
            // scroll where it is.
            if (positionStart == 0) {
                recycler.layoutManager?.scrollToPosition(0)
            }
        }
    }

    // Private
    private fun onViewStateChanged(state: StateBase?) {
        // LiveData can deliver null, and a null state is ignored.
        if (state != null) {
            renderState(state)
        }
    }

    private fun renderState(state: StateBase) {
        // Both StateHidden and StateLoading show the loading indicator. Any other unknown state
        // returns before requestModelBuild, so nothing is redrawn.
        when (state) {
            is StateHidden -> controller.setLoading(true)
            is StateLoading -> controller.setLoading(true)
            is StateSuccess<*> -> {
                // The logout's success carries no profile: the screen is leaving, nothing to draw.
                val viewModel = (state.data as? InsuredViewModel ?: return).run {
                    // A null fix leaves fixText null; otherwise the fix value is formatted into
                    // the profile_fix string resource.
                    val fixText = fix?.let { getString(R.string.profile_fix).format(it) }
                    val mobileText = mobile?.let { getString(R.string.profile_mobile).format(it) }
                    // copy keeps every other field of the converted model and replaces only the
                    // two display texts.
                    copy(fixText = fixText, mobileText = mobileText)
                }
                controller.setInsuredViewModel(viewModel)
                controller.setErrorInsured(false)
                controller.setLoading(false)
            }
            is StateError -> {
                controller.setLoading(false)
                controller.setErrorInsured(true)
                // Passes the state's string-resource message to the controller so the error row
                // can show it.
                controller.setIntErrorInsured(state.intMessage)
            }
            else -> return
        }

        controller.requestModelBuild()
    }

    private fun onFingerprintStateChanged(state: KeyState) {
        // Only KeyState.Ready shows the switch as on; every other key state shows it off.
        controller.setActiveFingerPrint(state == KeyState.Ready)
        controller.requestModelBuild()
    }

    private fun onRetryClicked(view: View) {
        controller.setErrorInsured(false)
        controller.requestModelBuild()

        viewModel.input.refresh()
    }

    private fun onFingerprintToggled(button: CompoundButton, value: Boolean) {
        // Only switching off does anything here. The switch turns off at once and is put back on
        // if the dialog is cancelled.
        if (!value) {
            controller.setActiveFingerPrint(false)
            controller.requestModelBuild()
            showRemoveFingerprintDialog()
        }
    }

    private fun showRemoveFingerprintDialog() {
        // With no context, for example when the fragment is detached, no dialog is shown and the
        // switch stays off.
        context?.also {
            AlertDialog.Builder(it)
                .setTitle(R.string.alert_title_remove_fingerprint)
                .setMessage(R.string.alert_message_remove_fingerprint)
                .setPositiveButton(R.string.confirm, ::onRemoveFingerprintConfirmed)
                .setNegativeButton(R.string.cancel, ::onRemoveFingerprintCancelled)
                .show()
        }
    }

    private fun onRemoveFingerprintConfirmed(dialog: DialogInterface, which: Int) {
        // Confirming removal logs the user out instead of just clearing the key.
        viewModel.input.logout()
    }

    private fun onRemoveFingerprintCancelled(dialog: DialogInterface, which: Int) {
        controller.setActiveFingerPrint(true)
        controller.requestModelBuild()
    }

    private class ProviderFactory constructor(private val fragment: InsuredFragment) : (NoArgBindingKodein) -> ProfileViewModelFactory {

        override fun invoke(provider: NoArgBindingKodein): ProfileViewModelFactory {
            // Throws if the parent fragment is missing or is not a RouterProvider.
            val router = (fragment.parentFragment as RouterProvider).router
            val userUseCase = provider.instance<UserUseCase>()
            val biometry = provider.instance<BiometricCipher>()
            // Resolved from the same Kodein, where the overriding module binds this converter to a
            // ProfileStore.
            val converter = provider.instance<Converter<User, InsuredViewModel>>()
            return ProfileViewModelFactory(router, userUseCase, biometry, converter)
        }
    }

    private class ViewModelFactory constructor(private val fragment: InsuredFragment) : (NoArgBindingKodein) -> ProfileStore {

        override fun invoke(provider: NoArgBindingKodein): ProfileStore
            = ProfileStore(fragment.context)
    }
}
