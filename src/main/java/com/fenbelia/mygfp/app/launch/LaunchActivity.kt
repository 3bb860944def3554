/*
 * Runs the launch screen: it checks the app version through LaunchViewModel, may show an update
 * dialog, and then moves on to the next screen. onCreate builds the view model and both dialogs.
 * Each onResumeFragments shows the progress bar, calls refresh and attaches the Cicerone
 * navigator. The resulting view state either opens a dialog or calls navigateNext, whose Replace
 * command starts the bottom-navigation or login activity and finishes this one. The navigator is
 * detached in onPause.
 */
package com.fenbelia.mygfp.app.launch

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import app.launch.LaunchViewModel
import app.launch.LaunchViewModelFactory
import preferences.PreferenceRepository
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateError
import app.support.StateSuccess
import app.version.VersionComparator

class LaunchActivity : BaseInjectActivity() {

    private val pref: PreferenceRepository by instance()

    private val navigatorHolder: NavigatorHolder by instance()
    private lateinit var viewModel: LaunchViewModel

    private lateinit var alertMajor: AlertDialog
    private lateinit var alertMinor: AlertDialog

    /**
     * Forwards each Cicerone command to handleNavigationCommand; it is only registered between
     * onResumeFragments and onPause.
     */
    private val navigator = Navigator {
        handleNavigationCommand(it)
    }

    /**
     * Funkcja obsługująca zdarzenie nawigacji.
     * @param screen obiekt celu nawigacji.
     */
    private fun handleNavigationCommand(screen: Command) {
        when (screen) {
            is Replace -> {
                // An unknown screen key returns before finish, so the activity stays open and
                // nothing is started.
                val intent = when (screen.screenKey) {
                    "bottom_screen" -> Intent(
                        this,
                        BottomNavigationActivity::class.java
                    )
                    "login_screen" -> Intent(
                        this,
                        LoginActivity::class.java
                    )
                    else -> return
                }
                startActivity(intent)
            }

            is Back -> {

            }

            else -> return
        }
        // Reached for Replace with a known key and for Back; for Back this is the only effect.
        finish()
    }

    /**
     * The same string tags the ViewModelProvider.Factory binding in provideOverridingModule, so
     * the two must stay equal.
     */
    override fun getFactoryName(): String {
        return "launch_screen"
    }

    /**
     * Funkcja jest kolejnym krokiem inicjalizacji. W niej ustawiane są GUI i ViewModel.
     * @param savedInstanceState Bundle – obiekt przekazywany podczas ponownego utworzenia Activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch)
        viewModel = ViewModelProviders.of(this, factory).get(LaunchViewModel::class.java)

        // Null emissions are ignored.
        viewModel.output.viewState.observe(this) { if (it != null) handleViewState(it) }

        //Logika okienek z informacją o nowej wersji
        alertMajor = AlertDialog.Builder(this).setMessage(getString(R.string.launch_message_new_version_major_available))
            .setCancelable(false).setTitle(R.string.launch_title_new_version_available)
            .setPositiveButton(R.string.launch_button_update) { _, _ ->
                openStore()
                // The major dialog is not cancelable and has no navigating button, so after
                // opening the store the user stays on this screen until the next resume rechecks
                // the version.
                findViewById<ProgressBar>(R.id.get_version_pb).visibility = android.view.View.GONE
            }.create()

        // Unlike the major dialog, this one can be skipped: both the cancel button and dismissing
        // with back call navigateNext.
        alertMinor = AlertDialog.Builder(this).setMessage(getString(R.string.launch_message_new_version_minor_available))
            .setTitle(R.string.launch_title_new_version_available).setPositiveButton(R.string.launch_button_update) { _, _ ->
                openStore()
                findViewById<ProgressBar>(R.id.get_version_pb).visibility = android.view.View.GONE
            }.setNegativeButton(R.string.cancel) { _, _ ->
                viewModel.navigateNext()
                findViewById<ProgressBar>(R.id.get_version_pb).visibility = android.view.View.GONE
            }
            .setOnCancelListener {
                viewModel.navigateNext()
                findViewById<ProgressBar>(R.id.get_version_pb).visibility = android.view.View.GONE
            }
            .create()
    }

    /**
     * Funkcja wywoływane zaraz po zakończeniu onCreate i również zaraz po ustaniu onResuma.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()

        // Shown on every resume, because refresh reruns the check each time, for example after
        // returning from the store.
        findViewById<ProgressBar>(R.id.get_version_pb).visibility = android.view.View.VISIBLE

        //Pobranie wersji
        viewModel.refresh()

        // Cicerone keeps commands sent while no navigator is attached and replays them here, so a
        // navigateNext issued before this line is not lost.
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Funkcja wywoływana przy wychodzeniu z Activity. Odłącza nawigator.
     */
    override fun onPause() {
        // Detached before super.onPause so that commands arriving while paused are held rather
        // than run against a paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            // The provider builds a new factory on each lookup; the three instance() arguments are
            // resolved from Kodein.
            LaunchViewModelFactory(
                "4.0.3",
                instance(),
                instance(),
                instance()
            )
        }
    }

    /**
     * Funkcja obsługująca zmianę widoku.
     * @param state obiekt widoku stanu.
     */
    private fun handleViewState(state: StateBase) {
        if (state is StateSuccess<*>) {
            // This unchecked cast assumes the success data is a ComparisonResult; any other type
            // throws ClassCastException.
            val comparisonResult = state.data as VersionComparator.ComparisonResult
            // Any result other than a new major or minor version leads straight to the next
            // screen.
            when (comparisonResult) {
                VersionComparator.ComparisonResult.NEW_MAJOR_VERSION -> showMajorDialog()
                VersionComparator.ComparisonResult.NEW_MINOR_VERSION -> showMinorDialog()
                else -> viewModel.navigateNext()
            }
        } else if (state is StateError) {
            // A failed check does not block the launch; the app just continues.
            viewModel.navigateNext()
        }
    }

    private fun showMajorDialog() {
        // The guard keeps a repeated view state, such as one from a later refresh, from calling
        // show again on a dialog that is already visible.
        if (!alertMajor.isShowing) {
            alertMajor.show()
        }
    }

    private fun showMinorDialog() {
        if (!alertMinor.isShowing) {
            alertMinor.show()
        }
    }

    private fun openStore() {
        val appPackageName = packageName
        try {
            // Tries the store app's market URI first; if no activity handles it, the catch opens
            // the web store page instead.
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                )
            )
        }
    }
}
