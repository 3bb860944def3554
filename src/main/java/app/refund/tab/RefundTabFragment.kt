/*
 * Hosts the refund tab's own navigation stack inside the refund_container child view, using the
 * router and navigator holder that ciceroneHolder returns for extraName. The list screen is placed
 * on first creation. The navigator is attached in onResume and detached in onPause, so router
 * commands reach the child fragment manager only while the tab is resumed. Back presses go to the
 * visible child first and otherwise leave through the activity's router.
 */
package app.refund.tab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.TabRouterHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BackPressListener
import com.fenbelia.mygfp.app.common.BaseFragment
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.refund.detail.RefundDetailFragment
import com.fenbelia.mygfp.app.refund.list.RefundListFragment
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import com.github.salomonbrys.kodein.instance
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.SupportAppNavigator

class RefundTabFragment : BaseFragment(), RouterProvider, BackPressListener {

    private val ciceroneHolder: TabRouterHolder by injector.instance()

    private var navigator: Navigator? = null

    override val router: Router
        get() = ciceroneHolder.getTabRouter(extraName).router

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // After recreation the child fragment manager restores the existing child, so replacing it
        // again would discard the restored screen.
        if (childFragmentManager.findFragmentById(R.id.refund_container) == null) {
            // The 0 is passed as data to createFragment, which ignores it for the list screen.
            router.replaceScreen("refund_list_screen", 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_refund_tab, container, false)
    }

    override fun onResume() {

        super.onResume()
        // getNavigator builds the navigator once, so each resume reattaches the same instance.
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.setNavigator(getNavigator())
    }

    override fun onPause() {

        // Detached before super.onPause so no router command is applied to this fragment's child
        // manager while it is paused.
        ciceroneHolder.getTabRouter(extraName).navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed(): Boolean {

        val fragment = childFragmentManager.findFragmentById(R.id.refund_container)
        // Exit happens when there is no child, the child is not a BackPressListener, or its
        // onBackPressed returns false; the cast fails if the activity is not a RouterProvider.
        if (null == fragment || !(fragment is BackPressListener && fragment.onBackPressed())) {
            (activity as RouterProvider).router.exit()
        }

        // Always true, so the host treats every back press as consumed here.
        return true
    }

    companion object {

        fun newInstance(name: String): RefundTabFragment {
            val fragment = RefundTabFragment()

            val args = Bundle()
            // Stores the tab name in the arguments bundle so it is kept across recreation.
            args.putString("extra_name", name)
            fragment.arguments = args
            return fragment
        }
    }

    private fun getNavigator(): Navigator? {


        if (null == navigator) {
            // Bound to the activity present at the first call and reused afterwards.
            navigator = object : SupportAppNavigator(activity, childFragmentManager, R.id.refund_container) {
                override fun createFragment(screenKey: String, data: Any?): Fragment? {
                    return when (screenKey) {

                        "refund_list_screen" -> RefundListFragment.newInstance(screenKey)

                        "refund_detail_screen" -> RefundDetailFragment.newInstance(screenKey, data as RefundDetail)
                        else -> {
                            // Unknown keys produce no fragment.
                            null
                        }
                    }
                }

                override fun createActivityIntent(
                    screenKey: String,
                    data: Any?
                ): Intent? {
                    // Only "login_screen" opens an activity, here LoginActivity; every other key
                    // yields no intent.
                    return when(screenKey) {

                        "login_screen" -> Intent(
                            this@RefundTabFragment.activity,
                            LoginActivity::class.java
                        )
                        else ->  null
                    }
                }

            }
        }

        return navigator
    }
}
