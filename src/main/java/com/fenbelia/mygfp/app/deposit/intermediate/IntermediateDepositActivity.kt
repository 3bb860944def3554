/*
 * Shows a two-row menu that sends the user either to the deposit request screen or to the deposit
 * history screen. A Kodein injector supplies a Cicerone Router and NavigatorHolder. A row tap goes
 * through the ScreenSelectionListener to router.navigateTo with a string key. The local Navigator
 * then turns Forward commands with a known key into startActivity calls, and turns Back into
 * finish. The injector is set up before super.onCreate and torn down in onDestroy. The navigator
 * is attached only between onResume and onPause.
 */
package com.fenbelia.mygfp.app.deposit.intermediate

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.LocaleActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.common.ScreenItem
import com.fenbelia.mygfp.app.common.ScreenSelectionListener
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositActivity
import com.fenbelia.mygfp.app.deposit.history.DocumentHistoryActivity
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AppCompatActivityInjector
import com.github.salomonbrys.kodein.instance
import kotlinx.android.synthetic.main.activity_intermediate_deposit.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward

class IntermediateDepositActivity : LocaleActivity(), AppCompatActivityInjector, RouterProvider {
    override val injector = KodeinInjector()

    /**
     * Resolved lazily from the injector, so it is usable only after initializeInjector has run in
     * onCreate.
     */
    private val routerLocal: Router by injector.injector.instance()
    override val router: Router
        get() = routerLocal
    
    private val navigatorHolder: NavigatorHolder by injector.injector.instance()

    // Finishes on a close command and opens the activity matching a screen key
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Forward -> {
                // These keys must match the strings built in onScreenSelected. An unrecognised key
                // leaves the lambda through return@Navigator, so that command starts nothing.
                when (command.screenKey) {
                    "request_deposit_screen" -> startActivity(Intent(this, CommonDepositActivity::class.java))
                    "deposit_history_screen" -> startActivity(Intent(this, DocumentHistoryActivity::class.java))
                    else -> return@Navigator
                }
            }
        }
    }

    private lateinit var controller: IntermediateDepositController

    val factoryName: String
        get() = "deposit_intermediate_screen"


    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the injected router and navigator holder can be resolved
        // during the rest of setup.
        initializeInjector()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intermediate_deposit)

        toolbar.title = getString(R.string.intermediate_deposit_screen_title)
        toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)
        // The back arrow exits through the router rather than calling finish directly, so it
        // reaches the navigator's Back branch.
        toolbar.setNavigationOnClickListener { routerLocal.exit() }

        controller = IntermediateDepositController(object : ScreenSelectionListener {
            override fun onScreenSelected(screen: ScreenItem) {
                // Any ScreenItem other than these two returns early, so such a row triggers no
                // navigation.
                val screenKey = when(screen) {
                    ScreenItem.DepositScreenItem -> "request_deposit_screen"
                    ScreenItem.DepositHistoryItem -> "deposit_history_screen"
                    else -> return
                }
                routerLocal.navigateTo(screenKey)
            }
        })

        with(recyclerView) {
            layoutManager = LinearLayoutManager(this@IntermediateDepositActivity)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // The order of this list sets the row order, and each row's Epoxy id is its index, here 0
        // and 1.
        controller.data = listOf(
                ScreenItem.DepositScreenItem,
                ScreenItem.DepositHistoryItem
        )
        controller.requestModelBuild()
    }

    override fun onDestroy() {
        destroyInjector()
        super.onDestroy()
    }

    override fun onPause() {
        // Detaching the navigator here means router commands issued while the activity is paused
        // are not run by this navigator.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        navigatorHolder.setNavigator(navigator)
    }

}
