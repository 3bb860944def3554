/*
 * Builds the main dashboard screen: a horizontal strip of service shortcuts, up to three recent
 * refund cards, a loading bar and, in one branch, a language picker. The Kodein module supplies
 * the view model factory; onViewCreated then wires the controller, builds the service list and
 * registers observers on the view model's outputs. A one-shot pre-draw listener measures the space
 * left in the scroll view, and the refund rendering later reads those measurements to decide
 * whether a third card fits. Message counts arrive through serviceItems and patch the chat entry
 * in place, while viewState drives loading, refunds, errors and activity restarts.
 */
package com.fenbelia.mygfp.app.dashboard

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.ViewModelFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.refund.Refund
import com.roughike.bottombar.BottomBar
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import app.deposit.form.FormUseCase
import kotlinx.android.synthetic.main.fragment_dashboard.*
import locale.LocaleOption
import preferences.PreferenceRepository
import app.refund.RefundUseCase
import app.support.MessageCount
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateIdle
import app.support.StateSuccess
import app.user.UserUseCase

class DashboardFragment : ViewModelFragment(), BackPressListener {

    /**
     * Controller and view model are only valid after onViewCreated has run; every view callback
     * below relies on that.
     */
    private lateinit var controller: DashboardController
    private lateinit var viewModel: DashboardViewModel
    /**
     * Service items currently shown, replaced as a whole when the chat badge count changes.
     */
    private lateinit var list: List<ServiceItem>

    /**
     * Height left in scroll_dashboard after the header image and the service block, written by the
     * pre-draw listener and read by showRefundList.
     */
    private var freeSpace: Int = 0
    private var refundHeight: Int = 0
    /**
     * Set once a third refund is bound, so that a later layout pass keeps refund3 VISIBLE instead
     * of INVISIBLE.
     */
    private var thirdRefundShown: Boolean = false

    override fun getFactoryName(): String = "dashboard_screen"

    /**
     * Returning true consumes the back press here; the view model decides what navigation follows.
     */
    override fun onBackPressed(): Boolean {
        viewModel.input.onBackPressed()
        return true
    }

    /**
     * The provider block runs on lookup and casts parentFragment to RouterProvider, so this
     * fragment must be hosted by a parent that implements it or the cast throws.
     */
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    val router = (parentFragment as RouterProvider).router
                    val userUseCase = instance<UserUseCase>()
                    val formUseCase = instance<FormUseCase>()
                    val refundUseCase = instance<RefundUseCase>()
                    val preferenceRepository = instance<PreferenceRepository>()
                    DashboardViewModelFactory(router, userUseCase, formUseCase, refundUseCase, preferenceRepository)
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_dashboard, container, false)

    /**
     * Listeners are cleared before super so the synthetic view references are still bound; the
     * viewState observer is detached explicitly here.
     */
    override fun onDestroyView() {
        refund1.setOnClickListener(null)
        refund2.setOnClickListener(null)
        refund3.setOnClickListener(null)
        show_all.setOnClickListener(null)
        infoButton.setOnClickListener(null)
        viewModel.output.viewState.removeObserver(viewStateObserver)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory is resolved from the module above under the name from getFactoryName.
        viewModel = ViewModelProviders.of(this, factory).get(DashboardViewModel::class.java)
        controller = DashboardController { viewModel.input.onServiceClicked(it) }
        service_items.layoutManager = LinearLayoutManager(service_items.context, LinearLayoutManager.HORIZONTAL, false)
        service_items.adapter = controller.adapter

        context?.let {
            loadingBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(it, R.color.progressBar), PorterDuff.Mode.SRC_IN)
        }

        // flavour values are fixed at build time
        if ("gfp" == "mercer") {
            with(language_spinner) {
                visibility = View.VISIBLE
                val spinnerFillColor = this@DashboardFragment.context?.let { ContextCompat.getColor(it, R.color.white) } ?: Color.WHITE
                background.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(spinnerFillColor, BlendModeCompat.SRC_ATOP)
                val languages = listOf(
                        LocaleOption.Primary,
                        LocaleOption.Secondary
                )
                val defaultLocale = languages[0]
                if (this@DashboardFragment.context != null) {
                    // Position 1 is chosen whenever the view model's language differs from the
                    // first option's, e.g. Secondary when the current language is not Primary's.
                    val selectedPosition = if (viewModel.locale.language != defaultLocale.locale.language) 1 else 0
                    adapter = LanguageSpinnerAdapter(languages)
                    setSelection(selectedPosition)
                    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                        override fun onNothingSelected(parent: AdapterView<*>?) {
                        }

                        // Any selection, including the programmatic setSelection above when it
                        // reports a change, pushes the locale to the view model.
                        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            val newLocale = languages[position].locale
                            viewModel.setLocale(newLocale)
                        }
                    }
                }
            }
        } else if ("gfp" != "sham") {
            with(language_spinner) {
                visibility = View.GONE
            }
        }

        // The order matters: the chat entry must stay third because updateChatItem replaces index
        // 2.
        list = DashboardBackground.run {
            val deposit = ServiceItem("deposit_intermediate_screen", R.drawable.ic_service_deposit, R.string.dashboard_deposit, forDeposit("gfp"))
            val card = ServiceItem("tp_card_preview_activity_screen", R.drawable.ic_service_card, R.string.dashboard_tp_card, forDradeTia("gfp"))
            val contact = ServiceItem("chat_screen", R.drawable.ic_service_contact, R.string.dashboard_contact, forContact("gfp"))
            val medicalRequest = ServiceItem("request_medical_request_screen", R.drawable.ic_service_medical_request, R.string.dashboard_medical_request, forMedicalRequest("gfp"))

            // When this check passes, the medical request shortcut is left out and only three
            // services are shown.
            if ("gfpProd".contains("mercer")) {
                listOf(deposit, card, contact)
            } else {
                listOf(deposit, card, contact, medicalRequest)
            }
        }

        controller.setData(list)

        show_all.setOnClickListener(::onShowAllClick)
        infoButton.setOnClickListener(::onInfoClick)

        // The listener does its work on the first pre-draw only; the next pre-draw finds both
        // flags set and unregisters it.
        scroll_dashboard.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            private var doentTouchAfterWillDrawEvent: Boolean = false
            private var updatedViewsState: Boolean = false

            override fun onPreDraw(): Boolean {
                if (doentTouchAfterWillDrawEvent && updatedViewsState) {
                    scroll_dashboard.viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    refundHeight = refund1.height

                    // Example: scroll 1800, image 600, services 700 gives freeSpace 500; with
                    // refundHeight 300 the third card keeps its slot and the image grows to 1100.
                    freeSpace = scroll_dashboard.height -
                            imageView.height -
                            bloc_service.height

                    if (freeSpace > 0) {
                        // Only when the leftover space is at least one refund card tall does
                        // refund3 keep its place, hidden until a third refund is bound.
                        refund3.visibility = if (freeSpace < refundHeight) {
                            View.GONE
                        } else {
                            if (thirdRefundShown) View.VISIBLE else View.INVISIBLE
                        }

                        // The image absorbs all leftover space so the content fills the scroll
                        // view.
                        imageView.layoutParams.height = imageView.height + freeSpace
                        imageView.requestLayout()
                    } else {
                        refund3.visibility = View.GONE
                    }

                    doentTouchAfterWillDrawEvent = true
                    updatedViewsState = true
                }

                // Returning false cancels the current drawing pass; the requestLayout above
                // schedules a new one with the updated sizes.
                return false
            }
        })

        // Both observers use the fragment itself as lifecycle owner.
        viewModel.output.serviceItems.observe(this, itemsObserver)
        viewModel.output.viewState.observe(this, viewStateObserver)
    }

    override fun onResume() {
        super.onResume()
        // Message counts are refreshed on each resume and again after every successful refund
        // load.
        viewModel.refreshMessages()
    }

    private val itemsObserver = Observer<StateBase?> {
        onItemsUpdated(it)
    }

    private val viewStateObserver = Observer<StateBase?> {
        onViewStateUpdated(it)
    }

    private fun onItemsUpdated(newItemState: StateBase?) {
        newItemState?.let {
            when (it) {
                is MessageCount -> updateChatItem(it)
            }
        }
    }

    private fun updateChatItem(state: MessageCount) {
        // Nothing changes if no item has the chat screen name; otherwise a copy with the new count
        // replaces the original.
        list.firstOrNull { it.screenName == "chat_screen" }?.copy(notifCount = state.count)?.let { newChatItem ->
            with (list.toMutableList()) {
                // Index 2 holds the chat item in both lists built in onViewCreated.
                removeAt(2)
                add(2, newChatItem)
                list = this
            }
        }

        // The controller is refreshed even when the list was left unchanged.
        controller.setData(list)
    }

    private fun onViewStateUpdated(it: StateBase?) {
        it?.let {
            when (it) {
                is StateIdle -> {
                    // The idle state restarts the host activity with its own intent; nothing
                    // happens if the host is not a BottomNavigationActivity.
                    val activity = activity as? BottomNavigationActivity
                    activity?.let {
                        activity.finish()
                        activity.startActivity(activity.intent)
                    }
                }
                is StateHidden -> {
                    setLoading(true)
                }
                is StateSuccess<*> -> {
                    setLoading(false)
                    // The success payload is cast to Refund; any other data type throws
                    // ClassCastException here.
                    val refundSuccess = it.data as Refund
                    // Zero refunds shows the empty view, one shows a single card, two or more go
                    // to the list layout.
                    when {
                        refundSuccess.list.isEmpty() -> activity?.runOnUiThread { showNoRefunds() }
                        refundSuccess.list.size == 1 -> activity?.runOnUiThread { showSingleRefund(refundSuccess) }
                        else -> activity?.runOnUiThread { showRefundList(refundSuccess) }
                    }

                    viewModel.refreshMessages()
                }
                is StateError -> {
                    setLoading(false)
                    // No dialog appears when the error carries no message resource or the fragment
                    // is detached.
                    it.intMessage?.let { messageId ->
                        context?.let {
                            AlertDialog.Builder(it)
                                    .setMessage(messageId)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun showNoRefunds() {
        // The transition animates the visibility changes made right after it within the scroll
        // view.
        TransitionManager.beginDelayedTransition(scroll_dashboard)
        refund_no_data.visibility = View.VISIBLE
    }

    private fun showSingleRefund(refundSuccess: Refund) {
        TransitionManager.beginDelayedTransition(scroll_dashboard)
        refund1.visibility = View.VISIBLE
        // The click handler is bound to the same first element that the card displays.
        refund1.refund = refundSuccess.list[0]
        refund1.setOnClickListener {
            viewModel.input.onRefundDetailClicked(refundSuccess.list[0])
        }
    }

    private fun showRefundList(refundSuccess: Refund) {
        TransitionManager.beginDelayedTransition(scroll_dashboard)
        refund1.visibility = View.VISIBLE
        refund2.visibility = View.VISIBLE
        refund1.refund = refundSuccess.list[0]
        refund2.refund = refundSuccess.list[1]

        // A third card needs three refunds and room measured by the pre-draw listener; if this
        // runs before the first pre-draw, both values are still 0 and the size check passes.
        if (refundSuccess.list.size >= 3 && freeSpace >= refundHeight) {
            thirdRefundShown = true
            refund3.refund = refundSuccess.list[2]
            refund3.visibility = View.VISIBLE
            refund3.setOnClickListener {
                viewModel.input.onRefundDetailClicked(refundSuccess.list[2])
            }
        }

        show_all.visibility = View.VISIBLE

        refund1.setOnClickListener {
            viewModel.input.onRefundDetailClicked(refundSuccess.list[0])
        }

        refund2.setOnClickListener {
            viewModel.input.onRefundDetailClicked(refundSuccess.list[1])
        }
    }

    /**
     * Switches the host's bottom bar to the refund tab; the unchecked cast throws if the activity
     * is another type.
     */
    private fun onShowAllClick(@Suppress("UNUSED_PARAMETER") view: View) {
        (activity as BottomNavigationActivity)
                .findViewById<BottomBar>(R.id.bottomBar).selectTabWithId(R.id.tab_refund)
    }

    private fun onInfoClick(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.openInfoScreen()
    }

    private fun setLoading(enabled: Boolean) {
        if (enabled) {
            loadingBar.show()
        } else {
            loadingBar.hide()
        }
    }

    companion object {

        /**
         * The name is stored in the arguments under "extra_name".
         */
        fun newInstance(name: String): DashboardFragment {
            val fragment = DashboardFragment()
            val args = Bundle()
            args.putString("extra_name", name)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Inner class so that getString resolves through the enclosing fragment, which must be
     * attached when rows are bound.
     */
    private inner class LanguageSpinnerAdapter(
        private val languages: List<LocaleOption>
    ) : BaseAdapter() {

        private inner class LanguageHolder(view: View) {
            val flag: ImageView = view.findViewById(R.id.language_flag)
            val title: TextView = view.findViewById(R.id.language_title)
        }

        override fun getItem(position: Int): LocaleOption {
            return languages[position]
        }

        override fun getItemId(position: Int): Long {
            // Row ids come from each option's hashCode.
            return languages[position].hashCode().toLong()
        }

        override fun getCount(): Int {
            return languages.size
        }

        override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            val (holder, view) = getHolder(convertView, parent)
            val item = getItem(position)

            holder.flag.setImageResource(item.flagRes)
            holder.title.text = getString(item.titleRes)

            return view
        }

        /**
         * New rows are inflated and their holder stored in the view tag; recycled rows reuse that
         * tag, which must be a LanguageHolder.
         */
        private fun getHolder(
                convertView: View?,
                parent: ViewGroup
        ): Pair<LanguageHolder, View> {
            if (convertView == null) {
                val newView = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_spinner_language_selection, parent, false)
                val newHolder = LanguageHolder(newView)
                newView.tag = newHolder
                return Pair(newHolder, newView)
            }
            else {
                val recycledHolder = convertView.tag as LanguageHolder
                return Pair(recycledHolder, convertView)
            }
        }

        override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
        ): View {
            val (holder, view) = getHolder(convertView, parent)
            val item = getItem(position)

            holder.flag.setImageResource(item.flagRes)
            // Dropdown rows force black titles so they stay readable on the dropdown surface,
            // while the closed spinner keeps the layout's colour.
            holder.title.setTextColor(Color.BLACK)
            holder.title.text = getString(item.titleRes)

            return view
        }
    }

}
