package app.base

import androidx.lifecycle.ViewModel
import navigation.Router

/**
 * Each open call hands a fixed screen key to the router, so renaming a key changes the
 * destination.
 */
class MainTabsViewModel(
    private val router: Router
) : ViewModel() {

    fun openDashboardTab() {
        router.navigateTo("dashboard_tab_screen")
    }

    fun openBelreDorTab() {
        router.navigateTo("pro_finder_tab_screen")
    }

    fun openRefundTab() {
        router.navigateTo("refund_tab_screen")
    }

    fun openProfileTab(){
        router.navigateTo("profile_tab_screen")
    }

    fun onBackPressed() {
        router.back()
    }

}
