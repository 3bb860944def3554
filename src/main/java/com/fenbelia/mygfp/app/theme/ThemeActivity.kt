/*
 * Hosts the theme list screen. The view model publishes loading, success or error states, which
 * are copied onto a list controller, and taps on rows go back to the view model as a
 * ThemeCallback. Router commands reach handleEvent only while the screen is resumed, because the
 * navigator is set in onResumeFragments and removed in onPause. Choosing a theme with sub-themes
 * opens SubThemeActivity: the tapped theme is held in pendingSubTheme, the picked sub-theme
 * arrives through router result 1 into pendingTheme, and the next resume merges both into one
 * selection for the view model.
 */
package com.fenbelia.mygfp.app.theme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.theme.subtheme.SubThemeActivity
import com.fenbelia.mygfp.data.model.contact.ContactSubTheme
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

class ThemeActivity : BaseInjectActivity(), RouterProvider {

    companion object {
        /**
         * Extra key for the request code that provideOverridingModule hands to
         * ThemeViewModelFactory.
         */
        private const val ARG_REQUEST_CODE = "arg_request_code"

        fun createIntent(context: Context, requestCode: Int): Intent {
            return Intent(context, ThemeActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
            }
        }

        /**
         * Builds the same intent as createIntent.
         */
        fun newIntent(context: Context, requestCode: Int) = createIntent(context, requestCode)
    }

    private lateinit var viewModel: ThemeViewModel
    private lateinit var controller: ThemeListController

    /**
     * Holds the tapped theme taken from the Forward command, not a sub-theme.
     */
    private var pendingSubTheme: ContactTheme? = null
    /**
     * Sub-theme chosen on SubThemeActivity, set by onRouterResult; onResumeFragments acts only
     * when this and pendingSubTheme are both set.
     */
    private var pendingTheme: ContactTheme? = null

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    /**
     * Turns router commands into activity actions; only Forward, Replace and Back are handled, and
     * any other command is ignored.
     */
    private val navigator = Navigator(::handleEvent)

    override fun getFactoryName(): String = "message_theme_screen"

    override val router: Router
        get() = routerLocal

    private fun handleEvent(event: Command) {
        when (event) {

            is Forward -> {
                // transitionData must be a ContactTheme here or the cast throws; a theme with null
                // subThemeCodes opens the screen with an empty list.
                if (event.screenKey == "message_sub_theme_screen") {
                    pendingSubTheme = event.transitionData as ContactTheme

                    val subThemes = pendingSubTheme?.subThemeCodes ?: arrayListOf()
                    // The 1 passed here is the same number as the result key registered in
                    // onCreate.
                    val intent = SubThemeActivity.createIntent(this, 1, subThemes)
                    startActivity(intent)
                }
            }

            is Replace -> {
                if (event.screenKey == "login_screen") {
                    // Clearing the task and starting a new one leaves login as the only screen;
                    // finish also ends this one.
                    val intent = Intent(this, LoginActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    finish()
                }
            }

            is Back -> finish()
        }
    }

    /**
     * Back is sent through the view model; the screen only closes when a Back command reaches
     * handleEvent.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_type)
        viewModel = ViewModelProviders.of(this, factory).get(ThemeViewModel::class.java)
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.title_request_theme)
            navigationIcon = ContextCompat.getDrawable(this@ThemeActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener(::onNavigationClick)
        }

        // The view model is passed as the controller's ThemeCallback, so row taps go straight to
        // it.
        controller = ThemeListController(
            ::onRetryClick,
            viewModel
        )

        findViewById<RecyclerView>(R.id.recyclerViewType).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // Results sent under key 1 arrive in onRouterResult until onDestroy removes the listener.
        router.setResultListener(1, ::onRouterResult)

        viewModel.output.viewState.observe(this@ThemeActivity, ::observeViewState)

    }

    override fun onDestroy() {
        super.onDestroy()

        router.removeResultListener(1)
    }

    override fun onPause() {
        // Dropping any earlier result means only a result delivered while paused is merged on the
        // next resume.
        pendingTheme = null
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)

        val subTheme = pendingSubTheme
        val theme = pendingTheme

        // Example: tapping theme A, then picking B on the sub-theme screen, sends
        // ContactTheme(A.themeCode, A.themeLabel, [ContactSubTheme(B.themeCode, B.themeLabel)]).
        if (subTheme != null && theme != null) {
            val subThemes = arrayListOf(ContactSubTheme(theme.themeCode, theme.themeLabel))

            viewModel.onThemeSelected(ContactTheme(subTheme.themeCode, subTheme.themeLabel, subThemes))

            // Both are cleared so the same selection is sent only once.
            pendingTheme = null
            pendingSubTheme = null
        }
    }

    // Binds the view model factory of this screen under its factory name
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // The request code falls back to 2 when the intent lacks the extra.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    ThemeViewModelFactory(
                        instance<Router>(),
                        intent.getIntExtra(ARG_REQUEST_CODE, 2),
                        instance<FormUseCase>()
                    )
                }
        }
    }

    private fun onNavigationClick(view: View) = viewModel.input.onBackPressed()

    private fun onRetryClick(view: View) = viewModel.retry()

    /**
     * Results of any other type are ignored.
     */
    private fun onRouterResult(data: Any?) {
        if (data is ContactTheme) {
            this.pendingTheme = data
        }
    }

    private fun observeViewState(viewState: StateBase?) {
        // Null states are skipped.
        viewState?.let(::handleViewState)
    }

    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> {
                // Only the loading flag changes; themes and the error flag keep their last values.
                controller.isLoading = true
            }

            is StateSuccess<*> -> {
                // Success data must be a ContactThemeList or the cast throws.
                val themes = viewState.data as ContactThemeList
                controller.isLoading = false
                controller.error = false
                controller.themes = themes
            }

            is StateError -> {
                controller.isLoading = false
                controller.error = true
                controller.intError = viewState.intMessage
            }
        }

        // The list is rebuilt after every state so it matches the new fields.
        controller.requestModelBuild()
    }
}
