/*
 * Maps tab selections onto the shared Router: each open method replaces the current screen with a
 * fixed screen key and no data, so switching tabs does not grow the back stack.
 */
package app.base

import androidx.lifecycle.ViewModel
import ru.terrakok.cicerone.Router

class MainTabsViewModel(
    private val router: Router
) : ViewModel() {

    fun openDashboardTab() {
        router.replaceScreen("dashboard_tab_screen", null)
    }

    fun openBelreDorTab() {
        router.replaceScreen("pro_finder_tab_screen", null)
    }

    fun openRefundTab() {
        router.replaceScreen("refund_tab_screen", null)
    }

    fun openProfileTab(){
        router.replaceScreen("profile_tab_screen", null)
    }

    fun onBackPressed() {
        router.exit()
    }

}
