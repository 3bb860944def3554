/*
 * This screen offers legal-terms and privacy-policy buttons plus a disconnect menu, and forwards
 * every user action to an InfoViewModel. Clicks, back presses and the disconnect confirmation go
 * to the model, and navigation comes back as Cicerone commands that handleScreenCommand turns into
 * browser tabs, a login start or finishing. The view model factory is bound in an overriding
 * Kodein module under the name from getFactoryName. The model's viewState drives the disconnect
 * progress indicator.
 */
package com.fenbelia.mygfp.app.about

import about.InfoViewModel
import about.InfoViewModelFactory
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.*
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.jakewharton.rxbinding2.view.clicks
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_about.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateHidden

class AboutActivity : BaseInjectActivity() {

    private val navigatorHolder: NavigatorHolder by injector.injector.instance()
    /**
     * Every command the holder delivers is routed to handleScreenCommand.
     */
    private val navigator = Navigator { handleScreenCommand(it) }

    private fun handleScreenCommand(command: Command) {
        // Forward opens a Custom Tab and keeps the activity open. Replace with login_screen starts
        // login and then finishes, and Back simply finishes. Any other command, a Replace with
        // another key, or a Forward with an unknown key is ignored.
        when (command) {
            is Forward -> {
                when (command.screenKey) {
                    "privacy_policy_screen" -> {
                        CustomTabsIntent
                                .Builder()
                                .setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
                                .setShowTitle(true)
                                .build()
                                .launchUrl(this, Uri.parse(getString(R.string.about_privacy_policy_url) + getString(R.string.CMS_ID)))
                    }
                    "legal_screen" -> {
                        CustomTabsIntent
                                .Builder()
                                .setToolbarColor(ContextCompat.getColor(this, R.color.colorAccent))
                                .setShowTitle(true)
                                .build()
                                .launchUrl(this, Uri.parse(getString(R.string.login_legal_terms_url) + getString(R.string.CMS_ID)))
                    }
                }
                return
            }
            is Replace -> {
                if (command.screenKey != "login_screen") {
                    return
                }
                startActivity(LoginActivity.createIntent(this))
            }
            !is Back -> return
        }
        finish()
    }

    private lateinit var viewModel: InfoViewModel

    /**
     * Back is delegated to the view model instead of finishing here. The activity finishes only
     * when a Back command or a login Replace command arrives.
     */
    override fun onBackPressed() = viewModel.input.onBackPressed()

    private fun onNavigationClick(v: View) = viewModel.input.onBackPressed()

    private fun onMenuItemClick(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.menu_disconnect -> {
                showDisconnectDialog()
            }
        }
        // Every menu click is consumed, even one with an unknown id.
        return true
    }

    private fun onLegalTermsClick(unit: Unit) = viewModel.input.openLegal()

    private fun onPrivacyPolicyClick(unit: Unit) = viewModel.input.openPrivacyPolicy()

    private fun onViewStateChanged(state: StateBase) {
        when(state) {
            // StateHidden is the only state handled, and it swaps the disconnect item for a
            // progress view.
            StateHidden -> showDisconnectProgress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        val classType = InfoViewModel::class.java
        // viewModel is lateinit, so it must be assigned before the observer and click handlers
        // below can use it.
        viewModel = ViewModelProviders.of(this, factory).get(classType)
        toolbar.setTitle(getString(R.string.title_about))
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(this::onNavigationClick)
        // The menu is cleared first so the disconnect item is not added twice if the toolbar
        // already holds a menu.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_disconnect)
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick)
        legal_term_button.clicks()
                .autoDisposable(scopeProvider)
                .subscribe { onLegalTermsClick(it) }
        privacy_policy_button.clicks()
                .autoDisposable(scopeProvider)
                .subscribe { onPrivacyPolicyClick(it) }
        viewModel.viewState.observe(this, Observer { onViewStateChanged(it) })
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here and removed in onPause, so commands reach it only while
        // the activity is resumed.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun provideOverridingModule() = Kodein.Module {
        // This binds the factory under this screen's name, built from two injected instances.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            InfoViewModelFactory(instance(), instance())
        }
    }

    override fun getFactoryName() = "info_screen"

    private fun showDisconnectProgress() {
        toolbar.menu.findItem(R.id.menu_disconnect).setActionView(R.layout.action_bar_progress)
    }

    private fun showDisconnectDialog() {
        AlertDialog.Builder(this)
                .setMessage(R.string.alert_disconnect_message)
                .setPositiveButton(R.string.yes, this::disconnect)
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    private fun disconnect(dialog: DialogInterface, which: Int) {
        // This runs only from the positive button. Cancel passes a null listener and just
        // dismisses the dialog.
        viewModel.disconnect()
    }

}
