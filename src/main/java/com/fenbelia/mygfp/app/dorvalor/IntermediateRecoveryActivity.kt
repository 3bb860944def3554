/*
 * Screen that lists the two recovery options and opens the matching recovery activity when one is
 * tapped. A tap goes from the Epoxy row callback to the Cicerone router as a screen key. The
 * navigator, attached only while the activity is resumed, turns Forward commands into activity
 * starts and Back into finish. The Kodein injector has to be initialized first, because the router
 * and navigator holder come from it.
 */
package com.fenbelia.mygfp.app.dorvalor

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.LocaleActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.dorvalor.loginRecovery.LoginRecoveryActivity
import com.fenbelia.mygfp.app.dorvalor.passwordrecovery.init.InitPasswordRecoveryActivity
import com.github.salomonbrys.kodein.KodeinInjector
import com.github.salomonbrys.kodein.android.AppCompatActivityInjector
import com.github.salomonbrys.kodein.instance
import kotlinx.android.synthetic.main.activity_intermediate_recovery.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward

class IntermediateRecoveryActivity : LocaleActivity(), AppCompatActivityInjector, RouterProvider {
    override val injector: KodeinInjector = KodeinInjector()
    override val router: Router
        get() = routerLocal
    /**
     * Both are resolved through the injector, so they must not be read before initializeInjector
     * has run in onCreate.
     */
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()
    private lateinit var controller: RecoveryController
    /**
     * Back closes this screen; a Forward with an unknown key and any other command type do
     * nothing.
     */
    private val navigatorListener = Navigator { command ->
        when (command) {
            is Back -> finish()

            is Forward -> {
                when (command.screenKey) {
                    "id_recovery_screen" -> {
                        val loginRecoveryActivity = Intent(this, LoginRecoveryActivity::class.java)
                        startActivity(loginRecoveryActivity)
                    }
                    "init_forget_password_screen" -> {
                        val initResetPassword = Intent(this, InitPasswordRecoveryActivity::class.java)
                        startActivity(initResetPassword)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before anything reads the injected router or navigator
        // holder.
        initializeInjector()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intermediate_recovery)
        toolbar.title = getString(R.string.intermediate_recovery_screen_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            // Sends a Back command through the router, which the navigator turns into finish().
            routerLocal.exit()
        }
        setHeader()
        // The screen keys sent here must match the keys the navigator checks, or the tap starts
        // nothing; the when is exhaustive over the sealed RecoveryType.
        controller = RecoveryController(object : RecoveryCallback {
            override fun onTypeSelected(type: RecoveryType) {
                when (type) {
                    is RecoveryType.PasswordRecoveryType -> routerLocal.navigateTo("init_forget_password_screen")
                    is RecoveryType.DorvaLorType -> routerLocal.navigateTo("id_recovery_screen")
                }
            }
        })
        with(recyclerViewRecovery) {
            layoutManager = LinearLayoutManager(this@IntermediateRecoveryActivity)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        // data must be set before requestModelBuild, since buildModels reads it; the rows get ids
        // 0 and 1 in this order.
        controller.data = listOf(RecoveryType.PasswordRecoveryType, RecoveryType.DorvaLorType)
        controller.requestModelBuild()
    }

    /**
     * Header text is split on "##"; the parts alternate between medium and bold fonts.
     * Falls back to the plain text without separators if that fails.
     */
    private fun setHeader() {
        try {
            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mediumFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            // The string needs at least four "##" separators: "A##B##C##D##E" gives A, C, E in the
            // medium font and B, D in bold; fewer parts make an index lookup throw, and any parts
            // after the fifth are dropped.
            val headerBits = getString(R.string.intermediate_recovery_header).split("##")
            val builder = SpannableStringBuilder().apply {
                append(headerBits[0])
                setSpan(CustomTypefaceSpan("", mediumFont!!), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(headerBits[1])
                // Each span runs from length minus the part just appended to length, so it covers
                // only that part; for parts "Ab" and "cde" the bold span is 2 to 5.
                setSpan(CustomTypefaceSpan("", boldFont!!), length-headerBits[1].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(headerBits[2])
                setSpan(CustomTypefaceSpan("", mediumFont), length-headerBits[2].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(headerBits[3])
                setSpan(CustomTypefaceSpan("", boldFont), length-headerBits[3].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(headerBits[4])
                setSpan(CustomTypefaceSpan("", mediumFont), length-headerBits[4].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            intermediate_recovery_header.text = builder
        } catch (e:Exception) {
            intermediate_recovery_header.text = getString(R.string.intermediate_recovery_header).replace("##", "")
        }
    }

    override fun onPause() {
        // Detaching here means this activity only carries out navigation commands while it is in
        // the foreground.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        navigatorHolder.setNavigator(navigatorListener)
    }

    override fun onDestroy() {
        // Releases the injector's bindings before the activity is torn down.
        destroyInjector()
        super.onDestroy()
    }
}
