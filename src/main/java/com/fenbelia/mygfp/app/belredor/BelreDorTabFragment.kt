/*
 * Hosts one tab of the belredor section: a fragment with a child container, driven by a per-tab
 * Cicerone router taken from the injected TabRouterHolder. The tab's router is looked up by
 * extraName. The navigator built in getNavigator turns its screen keys into child fragments, a
 * Custom Tab intent for the web view key, or a login restart. The navigator is attached in
 * onResume and detached in onPause, so commands reach the child fragment manager only while the
 * fragment is resumed. The first screen is requested in onCreate, and back presses go to the
 * current child before the tab exits through the activity's router.
 */
package com.fenbelia.mygfp.app.belredor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.base.TabRouterHolder
import app.belredor.mapsheet.BelreDorMapFragment
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.belredor.list.BelreDorListFragment
import com.fenbelia.mygfp.app.belredor.map.ProfessionalMapVo
import com.fenbelia.mygfp.app.belredor.network.BelreDorNetworkVo
import com.fenbelia.mygfp.app.belredor.search.BelreDorSearchFragment
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.github.salomonbrys.kodein.instance
import network.ProFinderNetworkFragment
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class BelreDorTabFragment : BaseFragment(), RouterProvider, BackPressListener {

    private val ciceroneHolderProperty = injector.instance<TabRouterHolder>()
    private val ciceroneHolder: TabRouterHolder
        get() = ciceroneHolderProperty.value

    /**
     * Each access looks the tab's router up again by extraName. onCreate, onResume and onPause use
     * the same lookup, so they all share one router and navigator holder for this tab.
     */
    override val router: Router get() = ciceroneHolder.getTabRouter(extraName).router

    private var navigator: Navigator? = null
    /**
     * Builds the navigator once and caches it for this fragment instance, so each onResume
     * re-attaches the same object.
     */
    private fun getNavigator(): Navigator {
        if (navigator == null) {
            navigator = object : SupportAppNavigator(activity, childFragmentManager, R.id.pro_finder_container) {
                // Maps a screen key to a child fragment. The data argument is cast to the type
                // that screen expects, so a mismatched payload throws ClassCastException, and an
                // unknown key yields null.
                override fun createFragment(screenKey: String, data: Any?): Fragment? = when (screenKey) {
                    "pro_finder_network_screen" -> ProFinderNetworkFragment.newInstance(screenKey, data as BelreDorNetworkVo)
                    "pro_finder_list_screen" -> BelreDorListFragment.Factory.create(screenKey, data as ProfessionalList)
                    "pro_finder_search_screen" -> BelreDorSearchFragment.newInstance(screenKey)
                    "pro_finder_map_screen" -> BelreDorMapFragment.newInstance(screenKey, data as ProfessionalMapVo)
                    "pro_finder_screen" -> BelreDorFragment.newInstance(screenKey)
                    else -> null
                }

                // Only "pro_finder_webview" yields an Intent. Its data must be a
                // BelreDorNetworkVo, whose url becomes the intent's data URI.
                override fun createActivityIntent(screenKey: String, data: Any?): Intent? =
                    when (screenKey) {
                        "pro_finder_webview" -> {
                            CustomTabsIntent.Builder().apply {
                                // Without a context the toolbar colour stays unset, but the intent
                                // is still built.
                                context?.run {
                                    setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
                                }
                                setShowTitle(true)
                            }.build().also { customIntent ->
                                customIntent.intent.data = Uri.parse((data as BelreDorNetworkVo).url)
                            }.intent
                        }
                        else -> null
                    }

                // Exiting past the tab's last screen goes through the activity's router, not this
                // tab's router.
                override fun exit() = (activity as RouterProvider).router.exit()

                override fun applyCommand(command: Command) {
                    // Every key but "login_screen" goes to the base handling. "login_screen" instead
                    // starts LoginActivity and finishes the host activity.
                    if (!(command is Replace && command.screenKey == "login_screen")) super.applyCommand(command)
                    when (command) {
                        is Replace -> {
                            if (command.screenKey == "login_screen") {
                                activity?.let {
                                    startActivity(LoginActivity.createIntent(it))
                                    it.finish()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        return navigator!!
    }

    override fun onPause() {
        // The navigator is detached before super.onPause, so no navigation command is applied to
        // the child fragment manager while the fragment is paused.
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.setNavigator(getNavigator())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only when the container is empty: after state restoration the restored child stays
        // instead of being replaced. This replaceScreen call runs before onResume sets the
        // navigator, so Cicerone holds the command until then.
        if (childFragmentManager.findFragmentById(R.id.pro_finder_container) == null) {
            ciceroneHolder.getTabRouter(extraName).router.replaceScreen("pro_finder_screen", 0)
        }
    }

    override fun onBackPressed(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.pro_finder_container)
        // The current child gets the first chance to consume back; otherwise the whole tab exits.
        // Either way true is returned, so the event always counts as handled.
        if (fragment != null && fragment is BackPressListener && (fragment as BackPressListener).onBackPressed()) {
        } else {
            (activity as RouterProvider).router.exit()
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pro_finder_tab, container, false)
    }

    companion object {
        fun newInstance(name: String): BelreDorTabFragment {
            val frag = BelreDorTabFragment()
            frag.arguments = Bundle().apply {
                putString("extra_name", name)
            }

            return frag
        }
    }
}
