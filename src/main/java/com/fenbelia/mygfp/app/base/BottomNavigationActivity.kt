/*
 * Hosts four tab fragments in one container and applies Cicerone navigation commands to them. Tab
 * selections on the bottom bar go to MainTabsViewModel, which is built with the injected Router.
 * Commands that reach the navigator run through handleNavigationCommand. Replace swaps which tab
 * fragment is attached or opens login, Forward starts profile-editing activities, Back finishes
 * the activity, and SystemMessage shows a toast. The navigator is attached only between
 * onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.base

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.dashboard.DashboardTabFragment
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.profile.ProfileFragment
import com.fenbelia.mygfp.app.profile.address.EditAddressActivity
import com.fenbelia.mygfp.app.profile.contact.EditContactActivity
import com.fenbelia.mygfp.app.profile.password.EditPasswordActivity
import com.fenbelia.mygfp.app.belredor.BelreDorTabFragment
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.roughike.bottombar.BottomBar
import app.refund.tab.RefundTabFragment
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import ru.terrakok.cicerone.commands.SystemMessage
import app.support.addFragment
import app.support.removeFragment
import app.base.MainTabsViewModel
import app.base.MainTabsViewModelFactory

/**
 * Activity with bottom tab bar
 */
class BottomNavigationActivity : BaseInjectActivity(), RouterProvider {

    /**
     * Both come from Kodein injection. routerLocal is also what the factory binding below hands to
     * MainTabsViewModelFactory.
     */
    private val navigatorHolder: NavigatorHolder by instance()
    private val routerLocal: Router by instance()

    /**
     * Must be assigned before setupBottomBar, because the tab listener and onBackPressed call into
     * it.
     */
    private lateinit var viewModel: MainTabsViewModel

    /**
     * Cached so the Replace branches can pass each tab's fragment. They stay null until
     * initTabFragments runs.
     */
    private var dashboardFragment: DashboardTabFragment? = null
    private var profileFragment: ProfileFragment? = null
    private var refundFragment: RefundTabFragment? = null
    private var belreDorFragment: BelreDorTabFragment? = null

    /**
     * Tag under which provideOverridingModule binds the ViewModelProvider.Factory.
     */
    override fun getFactoryName(): String = "bottom_screen"

    // Binds the view model factory under this screen's factory name
    override fun provideOverridingModule() = Kodein.Module {
        // A Kodein provider binding builds a fresh factory each time one is requested, wrapping
        // the injected Router.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            val router = instance<Router>()
            MainTabsViewModelFactory(router)
        }
    }

    /**
     * Every command the NavigatorHolder delivers is forwarded to handleNavigationCommand for this
     * activity.
     */
    private val navigator = Navigator {
        handleNavigationCommand(this, it)
    }

    /**
     * Exposes the injected router through RouterProvider.
     */
    override val router: Router get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bottom_navigation)

        // Created before the bottom bar is set up, since the tab listener needs viewModel.
        viewModel = ViewModelProviders.of(this, factory)[MainTabsViewModel::class.java]
        setupBottomBar()
        initTabFragments()
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        // If the fragment in the container is a BackPressListener and reports it handled the
        // press, nothing more happens. Otherwise the view model decides what back means.
        if (!(fragment is BackPressListener && fragment.onBackPressed())) {
            viewModel.onBackPressed()
        }
    }

    private fun initTabFragments() {
        val fragmentManager = supportFragmentManager

        // After recreation, the fragment manager restores fragments by tag. Looking them up first
        // avoids adding a second copy of each tab. The tags equal the screen keys the Replace
        // branch switches on.
        dashboardFragment = fragmentManager.findFragmentByTag("dashboard_tab_screen") as DashboardTabFragment?
        if (dashboardFragment == null) {
            val fragment = DashboardTabFragment.newInstance("dashboard_tab_screen")
            // Each missing tab is added and shown in its own transaction, so on a first launch all
            // four are added to the same container.
            fragmentManager.beginTransaction()
                .add(R.id.container, fragment, "dashboard_tab_screen")
                .show(fragment)
                .commit()
            dashboardFragment = fragment
        }

        profileFragment = fragmentManager.findFragmentByTag("profile_tab_screen") as ProfileFragment?
        if (profileFragment == null) {
            val fragment =  ProfileFragment.newInstance("profile_tab_screen")
            fragmentManager.beginTransaction()
                .add(R.id.container, fragment, "profile_tab_screen")
                .show(fragment)
                .commit()
            profileFragment = fragment
        }

        refundFragment = fragmentManager.findFragmentByTag("refund_tab_screen") as RefundTabFragment?
        if (refundFragment == null) {
            val fragment =  RefundTabFragment.newInstance("refund_tab_screen")
            fragmentManager.beginTransaction()
                .add(R.id.container, fragment, "refund_tab_screen")
                .show(fragment)
                .commit()
            refundFragment = fragment
        }

        // This tab uses the key "pro_finder_tab_screen", which is also its bottom-bar id name and
        // its Replace key.
        belreDorFragment = fragmentManager.findFragmentByTag("pro_finder_tab_screen") as BelreDorTabFragment?
        if (belreDorFragment == null) {
            val fragment =  BelreDorTabFragment.newInstance("pro_finder_tab_screen")
            fragmentManager.beginTransaction()
                .add(R.id.container, fragment, "pro_finder_tab_screen")
                .show(fragment)
                .commit()
            belreDorFragment = fragment
        }
    }

    private fun setupBottomBar() {
        val bottomBar = findViewById<BottomBar>(R.id.bottomBar)
        bottomBar.setOnTabSelectListener { tabId ->
            handleTabSelection(this, tabId)
        }
    }

    /**
     * Maps each bottom-bar tab id to a view-model call. Ids not listed fall through with no
     * effect.
     */
    private fun handleTabSelection(activity: BottomNavigationActivity, tabId: Int) {
        when (tabId) {
            R.id.tab_dashboard -> activity.viewModel.openDashboardTab()
            R.id.tab_refund -> activity.viewModel.openRefundTab()
            R.id.tab_pro_finder -> activity.viewModel.openBelreDorTab()
            R.id.tab_profile -> activity.viewModel.openProfileTab()
        }
    }

    override fun onPause() {
        // With no navigator set, the NavigatorHolder holds commands back instead of running
        // fragment transactions while the activity is paused. They are applied once setNavigator
        // is called again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Set in onResumeFragments rather than onResume, so fragment transactions from queued
        // commands run only after fragments have resumed.
        navigatorHolder.setNavigator(navigator)
    }

    private fun handleNavigationCommand(activity: BottomNavigationActivity, command: Command) {
        when (command) {

            is Back -> activity.finish()
            is SystemMessage -> Toast.makeText(activity, command.message, Toast.LENGTH_SHORT).show()

            is Forward -> {
                // Forward commands with a null key are dropped. Keys other than the three
                // profile-editing screens give a null intent, so nothing starts.
                command.screenKey?.let { key ->
                    val intent = when (key) {
                        "edit_profile_contact" -> {
                            Intent(activity, EditContactActivity::class.java)
                        }

                        "edit_profile_password" -> {
                            Intent(activity, EditPasswordActivity::class.java)
                        }

                        "edit_profile_address" -> {
                            Intent(activity, EditAddressActivity::class.java)
                        }

                        else -> null
                    }
                    if (intent != null) {
                        activity.startActivity(intent)
                    }
                }
            }
            is Replace -> {
                val fm = activity.supportFragmentManager
                // The key picks one tab fragment to pass to addFragment, and the others go to
                // removeFragment in the same transaction. For example, "refund_tab_screen" removes
                // profile, dashboard and belreDor, adds refund, then commits once.
                command.screenKey?.let { key ->
                    when (key) {
                        "dashboard_tab_screen" -> {
                            val transaction = fm.beginTransaction()
                                .removeFragment(activity.profileFragment)
                                .removeFragment(activity.refundFragment)
                                .removeFragment(activity.belreDorFragment)
                                .addFragment(activity.dashboardFragment)
                            transaction.commit()
                        }

                        "refund_tab_screen" -> {
                            val transaction = fm.beginTransaction()
                                .removeFragment(activity.profileFragment)
                                .removeFragment(activity.dashboardFragment)
                                .removeFragment(activity.belreDorFragment)
                                .addFragment(activity.refundFragment)
                            transaction.commit()
                        }

                        "pro_finder_tab_screen" -> {
                            val transaction = fm.beginTransaction()
                                .removeFragment(activity.profileFragment)
                                .removeFragment(activity.refundFragment)
                                .removeFragment(activity.dashboardFragment)
                                .addFragment(activity.belreDorFragment)
                            transaction.commit()
                        }

                        "profile_tab_screen" -> {
                            val transaction = fm.beginTransaction()
                                .removeFragment(activity.refundFragment)
                                .removeFragment(activity.refundFragment)
                                .removeFragment(activity.dashboardFragment)
                                .removeFragment(activity.belreDorFragment)
                                .addFragment(activity.profileFragment)
                            transaction.commit()
                        }

                        "login_screen" -> {
                            // Opening login replaces the whole tab screen. Finishing this activity
                            // after starting LoginActivity means back does not return to the tabs.
                            // Unknown keys are ignored.
                            val intent = Intent(activity, LoginActivity::class.java)
                            activity.startActivity(intent)
                            activity.finish()
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
