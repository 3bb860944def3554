/*
 * Hosts a three-tab profile screen whose insured, beneficiary and TP card fragments share one
 * container, and turns commands from its tab router into activity launches. The tab router is
 * looked up in the injected holder by extraName. Its navigator is attached only between onResume
 * and onPause. The edit flow runs in a fixed order: the toolbar menu opens a bottom dialog, and
 * the chosen option is stored in editScreen. A password dialog then follows, and its onValidated
 * callback navigates the activity router to the stored screen.
 */
package com.fenbelia.mygfp.app.profile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import app.base.TabRouterHolder
import app.support.addFragment
import app.support.removeFragment
import app.dradetia.list.TpCardsFragment
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.beneficiary.BeneficiaryFragment
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.profile.affiliation.AffiliationListActivity
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListActivity
import com.fenbelia.mygfp.app.profile.contracts.ContractsListActivity
import com.github.salomonbrys.kodein.instance
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_profile_tab.*
import password.PasswordValidationDialog
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

class ProfileFragment : BaseFragment(),
                        RouterProvider,
                        BackPressListener,
                        BottomProfileDialogListener,
                        PasswordValidationDialog.OnValidatedListener {

    /**
     * Lazily resolved from the Kodein injector; one router and navigator holder per tab name.
     */
    private val ciceroneHolder: TabRouterHolder by injector.instance()
    /**
     * Each command the tab router dispatches to this navigator goes through handleNavigation.
     */
    private val navigationListener = Navigator { navigationCommand -> handleNavigation(navigationCommand) }

    private var bottomDialog: BottomProfileDialog? = null
    /**
     * Overwritten by every edit option before the password dialog opens; onValidated reads it
     * afterwards.
     */
    private var editScreen = "edit_profile_contact"

    private var insuredFragment: InsuredFragment? = null
    private var beneficiaryFragment: BeneficiaryFragment? = null
    private var tpCardsFragment: TpCardsFragment? = null

    /**
     * Children asking for a RouterProvider get this tab's router, not the activity's.
     */
    override val router: Router
        get() = ciceroneHolder.getTabRouter(extraName).router

    /**
     * Leaves via the activity router and returns true so the back press counts as consumed.
     */
    override fun onBackPressed(): Boolean {
        (activity as RouterProvider).router.exit()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Cicerone keeps commands issued while no navigator is set and passes them on once one is
        // set here.
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.setNavigator(navigationListener)
    }

    override fun onPause() {
        // Unregistered before super.onPause so no activity is started while the fragment is not in
        // the foreground.
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_profile_tab, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Inside the anonymous listener below, this would be the listener, so the fragment is
        // captured here.
        val self = this
        toolbar.title = getString(R.string.title_profile)
        // Done before the tabs exist so that every show method finds its three fragments non-null.
        attachTabFragments()

        slidingTabs.addTab(slidingTabs.newTab().setText(R.string.tab_profile_insured))
        slidingTabs.addTab(slidingTabs.newTab().setText(R.string.tab_profile_beneficiary))
        slidingTabs.addTab(slidingTabs.newTab().setText(R.string.tab_profile_tp_card))
        slidingTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Positions follow the addTab order above; any other position is ignored.
                when (tab.position) {
                    0 -> self.showInsured()
                    1 -> self.showBeneficiary()
                    2 -> self.showTpCards()
                }
            }
        })

        toolbar.setOnMenuItemClickListener { item -> self.onMenuItemClicked(item) }

        // TabLayout selects the first tab as it is added, but the listener was attached
        // afterwards, so no callback fired and the insured tab must be shown explicitly.
        showInsured()

    }

    // Reuses the tab fragments already known to the child fragment manager, adding the missing ones
    private fun attachTabFragments() {
        childFragmentManager.run {
            // After recreation the child manager has restored fragments under these tags, so
            // lookup first avoids adding duplicates.
            insuredFragment = findFragmentByTag("insured_screen") as InsuredFragment?
            if (insuredFragment == null) {
                val newFragment = InsuredFragment.newInstance("insured_screen")
                // Each missing fragment gets its own transaction; commit is asynchronous, so the
                // fragment is not attached until the manager runs it.
                beginTransaction()
                        .add(R.id.profileContainer, newFragment, "insured_screen")
                        .show(newFragment)
                        .commit()
                insuredFragment = newFragment
            }
            beneficiaryFragment = findFragmentByTag("beneficiary_screen") as BeneficiaryFragment?
            if (beneficiaryFragment == null) {
                val newFragment = BeneficiaryFragment.newInstance("beneficiary_screen")
                beginTransaction()
                        .add(R.id.profileContainer, newFragment, "beneficiary_screen")
                        .show(newFragment)
                        .commit()
                beneficiaryFragment = newFragment
            }
            tpCardsFragment = findFragmentByTag("tp_cards") as TpCardsFragment?
            if (tpCardsFragment == null) {
                // Unlike the other two, this one takes no tag argument; it is found later only
                // through the "tp_cards" tag given to add.
                val newFragment = TpCardsFragment.newInstance(displayAppBar = false)
                beginTransaction()
                        .add(R.id.profileContainer, newFragment, "tp_cards")
                        .show(newFragment)
                        .commit()
                tpCardsFragment = newFragment
            }
        }
    }

    /**
     * Uses the removeFragment and addFragment transaction helpers to swap the visible tab in one
     * commit.
     */
    private fun showInsured() {
        childFragmentManager.beginTransaction()
                .removeFragment(beneficiaryFragment)
                .removeFragment(tpCardsFragment)
                .addFragment(insuredFragment)
                .commit()
        // Cleared first so that reselecting the tab does not inflate the edit menu twice; only
        // this tab offers the edit menu.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_edit_profile)
    }

    private fun showBeneficiary() {
        childFragmentManager.beginTransaction()
                .removeFragment(insuredFragment)
                .removeFragment(tpCardsFragment)
                .addFragment(beneficiaryFragment)
                .commit()
        // The beneficiary tab has no toolbar actions.
        toolbar.menu.clear()
    }

    private fun showTpCards() {
        childFragmentManager.beginTransaction()
                .removeFragment(insuredFragment)
                .removeFragment(beneficiaryFragment)
                .addFragment(tpCardsFragment)
                .commit()
        // The TP card tab has no toolbar actions either.
        toolbar.menu.clear()
    }

    // Opens the activity matching the screen key sent through the tab router
    private fun handleNavigation(navigationCommand: Command) {
        // Back leaves the whole profile flow through the activity router. Unknown Forward keys are
        // ignored, and the context?.let calls skip the launch when the fragment is detached.
        when (navigationCommand) {
            is Back -> (activity as RouterProvider).router.exit()
            is Forward -> when (navigationCommand.screenKey) {
                "bank_list" -> context?.let { startActivity(Intent(it, BankListActivity::class.java)) }
                "contract_list" -> context?.let { startActivity(Intent(it, ContractsListActivity::class.java)) }
                "login_screen" -> {
                    // The activity is needed both for the intent and to finish it, so the profile
                    // screen is not left behind the login screen.
                    val currentActivity = activity ?: return
                    startActivity(LoginActivity.createIntent(currentActivity))
                    currentActivity.finish()
                }
                "affiliation_screen" -> context?.let { startActivity(Intent(it, AffiliationListActivity::class.java)) }
            }
            // The logout of the fingerprint row ends with newRootScreen("login_screen"), a Replace.
            is Replace -> if (navigationCommand.screenKey == "login_screen") handleNavigation(Forward("login_screen", null))
        }
    }

    /**
     * Returns true for every item, so clicks are always reported as handled; only the edit item
     * does anything.
     */
    private fun onMenuItemClicked(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.menu_edit_profile -> {
                // Kept in a field so onEditProfileOptionSelected can dismiss it once an option is
                // picked.
                bottomDialog = BottomProfileDialog.create()
                bottomDialog?.show(childFragmentManager, "BottomDialog")
            }
        }
        return true
    }

    /**
     * For example, onEditAddress dismisses the sheet and sets editScreen to
     * "edit_profile_address". After the password check, the activity router navigates to
     * "edit_profile_address".
     */
    private fun onEditProfileOptionSelected(value: String) {
        bottomDialog?.dismiss()
        editScreen = value
        showPasswordValidationDialog()
    }

    override fun onEditContact() {
        onEditProfileOptionSelected("edit_profile_contact")
    }

    override fun onEditAddress() {
        onEditProfileOptionSelected("edit_profile_address")

    }

    override fun onEditPassword() {
        onEditProfileOptionSelected("edit_profile_password")
    }

    /**
     * Uses the activity router rather than the tab router, so the edit screen is not handled by
     * handleNavigation.
     */
    override fun onValidated() {
        (activity as RouterProvider).router.navigateTo(editScreen)
    }

    private fun showPasswordValidationDialog() {
        // The fragment passes itself as the listener that receives onValidated.
        val dialog = PasswordValidationDialog(this)
        dialog.show(childFragmentManager, "PasswordValidation")
    }

    companion object {
        /**
         * Stores the tab name under the "extra_name" argument key.
         */
        fun newInstance(name: String) =
                ProfileFragment().apply {
                    arguments = Bundle().apply {
                        putString("extra_name", name)
                    }
                }
    }
}
