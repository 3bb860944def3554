/*
 * Shows a screen listing hospitalization types, lets the user pick one, and routes navigation
 * through a Cicerone router. The view model comes from a Kodein-bound factory that carries the
 * request code from the launching intent. Its view-state stream is observed here and turned into
 * flags on an Epoxy controller, which then rebuilds the list. User actions (type tap, retry, back,
 * toolbar arrow) go to the view model's input. The navigator turns the router's Back and Replace
 * commands into finishing this activity or opening the login screen, and it is attached only
 * between onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType
import app.deposit.form.FormUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_type.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Replace

class HospitalizationKindActivity : BaseInjectActivity(), RouterProvider {

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"

        /**
         * The request code travels to the view model, which uses it as the key when it returns the
         * chosen type through the router.
         */
        fun createIntent(context: Context, requestCode: Int): Intent =
            Intent(context, HospitalizationKindActivity::class.java)
                .apply {
                    putExtra(ARG_REQUEST_CODE, requestCode)
                }
    }

    private lateinit var viewModel: HospitalizationKindViewModel
    private lateinit var controller: HospitalizationKindController

    private val routerLocal: Router by instance()

    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Only Back and Replace are handled, and other commands are ignored; Replace acts only on the
     * "login_screen" key.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> {
                finish()
            }
            is Replace -> {
                if (command.screenKey == "login_screen") {
                    val intent = Intent(this, LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK starts login in a fresh task, so back
                    // cannot return to this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun getFactoryName(): String = "hospitalization_kind_screen"

    override val router: Router get() = routerLocal

    /**
     * System back goes through the view model so that leaving the screen always passes through the
     * router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * When the intent has no request-code extra, the factory receives 2.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                HospitalizationKindViewModelFactory(
                    router = instance<Router>(),
                    formUseCase = instance<FormUseCase>(),
                    requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 2)
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        viewModel = ViewModelProviders.of(this, factory).get(HospitalizationKindViewModel::class.java)

        toolbar.title = getString(R.string.title_hospitalisation_kind)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        // The controller must exist before the state observer is registered below, because
        // handleViewState writes into it.
        controller = HospitalizationKindController(View.OnClickListener { onRetryClick(it) }, object : HospitalizationKindCallback {
            override fun onTypeSelected(type: HospitalizationType) {
                viewModel.input.selectType(type)
            }
        })
        val recyclerView = recyclerViewType
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        viewModel.output.viewState.observe(this) {
            // Null states are skipped.
            it?.let { _ ->
                handleViewState(it)
            }
        }
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // From here on, router commands reach this navigator; while none is attached, Cicerone
        // holds commands until one is set again.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is removed before super.onPause, so commands issued while the activity is
        // paused are not run against it.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun onNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }

    /**
     * Clearing the error flag and rebuilding first removes the error row before the reload emits
     * its loading state.
     */
    private fun onRetryClick(view: View?) {
        controller.error = false
        controller.requestModelBuild()
        viewModel.input.retry()
    }

    /**
     * Each known state sets controller flags and then causes one rebuild; an unknown state returns
     * without rebuilding.
     */
    private fun handleViewState(it: StateBase) {
        when (it) {
            is StateLoading -> controller.loading = true
            is StateSuccess<*> -> {
                val types = it.data as List<HospitalizationType>
                // An empty list only turns on the placeholder and leaves any earlier types in the
                // controller.
                if (types.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    controller.hospitalizationTypes = types
                }
                controller.loading = false
            }
            is StateError -> {
                controller.error = true
                controller.loading = false
                // A null intMessage makes the controller fall back to its default
                // hospitalization-types error string.
                controller.intError = it.intMessage
            }
            else -> return
        }
        controller.requestModelBuild()
    }
}
