/*
 * Hosts a tab's own navigation stack inside R.id.dashboard_container, driven by a Cicerone router
 * looked up by extraName in the injected TabRouterHolder. On creation it opens the dashboard
 * screen if the container is empty. The navigator is built lazily, attached in onResume and
 * detached in onPause, so router commands are carried out only while the fragment is resumed. The
 * navigator maps screen keys to child fragments or activity intents, and back presses go to the
 * visible child before falling back to the activity's router.
 */
package com.fenbelia.mygfp.app.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.about.AboutActivity
import com.fenbelia.mygfp.app.chat.ChatActivity
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.intermediate.IntermediateDepositActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.draverio.DraveRioRequestActivity
import com.fenbelia.mygfp.app.refund.detail.RefundDetailFragment
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import app.dradetia.list.TpCardsFragment
import app.base.TabRouterHolder
import com.github.salomonbrys.kodein.instance
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator

class DashboardTabFragment : BaseFragment(), RouterProvider, BackPressListener {
    companion object {
        /**
         * Stores name under the "extra_name" argument key.
         */
        fun newInstance(name: String): DashboardTabFragment {
            val fragment = DashboardTabFragment()
            val bundle = Bundle()
            bundle.putString("extra_name", name)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val ciceroneHolder: TabRouterHolder by injector.instance()

    override fun onPause() {
        // Detaching before super.onPause keeps the router from driving this fragment's child
        // manager while it is not resumed.
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.setNavigator(navigator)
    }

    /**
     * Looked up by extraName on every access rather than stored.
     */
    override val router: Router
        get() = ciceroneHolder.getTabRouter(extraName).router

    private var cachedNavigator: Navigator? = null

    private val navigator: Navigator
        get() {
            // Built once and cached, so each onResume attaches the same navigator instance.
            if (cachedNavigator == null) {
                cachedNavigator = object : SupportAppNavigator(activity, childFragmentManager, R.id.dashboard_container) {
                    override fun createFragment(screenKey: String, data: Any?): Fragment? {
                        // Unknown keys yield null, and "refund_detail_screen" requires data to be
                        // a RefundDetail or the cast throws.
                        return when (screenKey) {
                            "dashboard_screen" -> DashboardFragment.newInstance("dashboard_screen")
                            "tp_card_preview_activity_screen" -> {
                                TpCardsFragment.newInstance(true)
                            }
                            "refund_detail_screen" -> RefundDetailFragment.newInstance("refund_detail_screen", data as RefundDetail)
                            else -> null
                        }
                    }

                    override fun createActivityIntent(screenKey: String, data: Any?): Intent? {
                        // These keys start activities instead of replacing the child fragment, and
                        // unknown keys yield null.
                        return when (screenKey) {
                            "info_screen" -> Intent(context, AboutActivity::class.java)
                            "chat_screen" -> Intent(context, ChatActivity::class.java)
                            "deposit_intermediate_screen" -> Intent(context, IntermediateDepositActivity::class.java)
                            "login_screen" -> Intent(context, LoginActivity::class.java)
                            "request_medical_request_screen" -> Intent(context, DraveRioRequestActivity::class.java)
                            else -> null
                        }

                    }
                }
            }
            return this.cachedNavigator!!
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dashboard_tab, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when a child is already in the container, for example after the fragment manager
        // restores it, so a restored stack is not replaced. The command is issued before onResume
        // attaches the navigator, and Cicerone holds it until then.
        if (childFragmentManager.findFragmentById(R.id.dashboard_container) == null) {
            ciceroneHolder.getTabRouter(extraName).router.replaceScreen("dashboard_screen", 0)
        }
    }

    /**
     * Handle back press for internal stack dashboard.
     */
    override fun onBackPressed(): Boolean {
        // Always returns true, because the press is either consumed by the child or turned into
        // exit() on the activity's router, which requires the activity to implement
        // RouterProvider.
        val fragment: Fragment? = childFragmentManager.findFragmentById(R.id.dashboard_container)
        if (fragment != null) {
            if (fragment is BackPressListener) {
                val consume = fragment.onBackPressed()
                // A child that declines the press, a child that is not a listener, or an empty
                // container all make the whole tab exit.
                if (!consume) {
                    (activity as RouterProvider).router.exit()
                }
            } else {
                (activity as RouterProvider).router.exit()
            }
        } else {
            (activity as RouterProvider).router.exit()
        }
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
