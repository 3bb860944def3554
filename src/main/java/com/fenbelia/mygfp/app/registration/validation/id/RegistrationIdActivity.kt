/*
 * Lets the user pick one of several logins passed in through the intent. Its Kodein module builds
 * the view model factory from the intent extras. The activity then observes the view model's state
 * to toggle progress, fill the list controller or show a retry dialog. Selections and back presses
 * go to the view model, which answers with router commands. Those commands reach
 * handleRouterCommand only while the navigator is attached, between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_id_registration.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase

class RegistrationIdActivity : BaseInjectActivity(), RouterProvider {

    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * The navigator is kept in one field so that the same instance is attached on resume and
     * removed on pause.
     */
    private val navigatorListener = Navigator { command -> handleRouterCommand(command) }

    private lateinit var viewModel: RegistrationIdViewModel

    private lateinit var controller: LoginListController

    companion object {

        /**
         * These keys are written by newIntent and read back when the factory is built.
         */
        private const val ARG_REQUEST_ID: String = "arg_request_id"
        private const val ARG_TOKEN: String = "arg_token"
        private const val ARG_IDS: String = "args_id"

        /**
         * The ids are copied into an ArrayList because putStringArrayListExtra only accepts
         * ArrayList.
         */
        fun newIntent(context: Context, requestCode: Int, token: String, ids: List<String>): Intent =
            Intent(context, RegistrationIdActivity::class.java).apply {
                putExtra(ARG_REQUEST_ID, requestCode)
                putExtra(ARG_TOKEN, token)
                putStringArrayListExtra(ARG_IDS, ArrayList(ids))
            }
    }

    /**
     * This name also tags the factory binding in provideOverridingModule.
     */
    override fun getFactoryName(): String = "registration_id_screen"

    override fun onBackPressed() {
        // The activity is not finished directly here. It finishes only when the view model sends a
        // Back command through the router.
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_id_registration)
        // The view model must exist before the toolbar, controller and observer below are set up,
        // since each of them calls into it.
        viewModel = ViewModelProviders.of(this, factory).get(RegistrationIdViewModel::class.java)
        toolbar.title = getString(R.string.title_registration_id)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        controller = LoginListController(object : LoginCallback {
            override fun onLoginSelected(login: String) {
                // Picking a row hands that login straight to the view model as the screen's
                // result.
                viewModel.returnResult(login)
            }

        })

        recyclerViewId.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // The observer is tied to this activity's lifecycle, so it stops receiving states once the
        // activity is destroyed.
        viewModel.output.viewState.observe(this, Observer { state -> onViewStateChanged(state) })
    }

    override val router: Router get() = routerLocal

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached after fragments resume and detached in onPause, so commands
        // sent while paused are not run by this activity.
        navigatorHolder.setNavigator(navigatorListener)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    // Binds this screen's view model factory under the screen's factory name.
    override fun provideOverridingModule(): Kodein.Module =
        Kodein.Module {
            // The factory is a provider, so each lookup builds a new one. Missing extras fall back
            // to a request code of 1, an empty token and an empty id list.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    RegistrationIdViewModelFactory(
                        instance<Router>(),
                        intent.getIntExtra(ARG_REQUEST_ID, 1),
                        intent.getStringExtra(ARG_TOKEN) ?: "",
                        intent.getStringArrayListExtra(ARG_IDS) ?: listOf(),
                        instance<UserUseCase>()
                    )
                }
        }

    private fun onViewStateChanged(state: StateBase?) {
        // Null states are ignored.
        state?.let { handleViewState(it) }
    }

    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateHidden -> showProgress(true)
            is StateSuccess<*> -> {
                showProgress(false)
                // The success data is cast to a list of strings and given to the controller, which
                // rebuilds the rows.
                controller.setData(state.data as List<String>)
            }
            is StateError -> {
                showProgress(false)
                // The dialog appears only when the error has an intMessage, yet it always shows
                // the fixed retry text. OK just closes it, Cancel goes to login, and it cannot be
                // dismissed any other way.
                state.intMessage?.let {
                    AlertDialog.Builder(this)
                        .setMessage(R.string.registration_id_retry)
                        .setPositiveButton(R.string.ok, { di: DialogInterface, i: Int -> })
                        .setNegativeButton(android.R.string.cancel, { di: DialogInterface, i: Int -> onRetryCancelled(di, i) })
                        .setCancelable(false)
                        .show()
                }
            }
            else -> {}
        }
    }

    private fun onRetryCancelled(di: DialogInterface, i: Int) {
        viewModel.navigateToLogin()
    }

    private fun handleRouterCommand(command: Command) {
        when (command) {
            is Back -> finish()
            is Replace -> {
                // Replace commands with any other key, and commands other than Back and Replace,
                // are ignored.
                if (command.screenKey == "login_screen") {
                    startActivity(LoginActivity.createIntent(this))
                    finish()
                }
            }
        }
    }

    private fun showProgress(visibility: Boolean) {
        // GONE frees the spinner's layout space while it is hidden.
        registration_id_progress.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    private fun onNavigationClick(view: View) {
        // The toolbar arrow calls viewModel.onBackPressed, while the system back goes through
        // viewModel.input.onBackPressed.
        viewModel.onBackPressed()
    }

}
