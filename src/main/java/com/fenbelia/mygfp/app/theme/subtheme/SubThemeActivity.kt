package com.fenbelia.mygfp.app.theme.subtheme

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import app.contact.ContactThemeViewModel
import app.contact.ContactThemeViewModelFactory
import com.fenbelia.mygfp.app.login.LoginActivity
import app.support.StateBase
import app.support.StateSuccess
import com.fenbelia.mygfp.app.theme.ThemeListController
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
import ru.terrakok.cicerone.commands.Replace

/**
 * Screen listing the sub themes passed through createIntent. It resolves its own Router and
 * NavigatorHolder from its dependency graph.
 */
class SubThemeActivity : BaseInjectActivity(), RouterProvider {

    /**
     * Local router in order to be sure of the existence of router independently of the root graph.
     */
    private val routerLocal: Router by injector.instance()

    /**
     * @see RouterProvider.router
     */
    override val router: Router get() = routerLocal

    /**
     * Holder in which the screen navigator is registered while the screen is resumed.
     */
    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * Unique identifier of the current destination, this identifier is used in order to found correct factory
     * which aims to create complete dependencies graph of the destination view. Basically this identifier
     * is one destination root that contains everything in the dependencies graph.
     */
    override fun getFactoryName() = "message_sub_theme_screen"

    /**
     * Screen navigator, enable to navigate inside non-Android world.
     */
    private val navigator = Navigator { command -> handleNavigation(command) }

    /**
     * View model that supports the current screen, it contains others needed dependencies.
     */
    private lateinit var viewModel: ContactThemeViewModel

    /**
     * Controller in charge of displaying the themes.
     */
    private lateinit var controller: ThemeListController

    /**
     * Null states from the LiveData are ignored.
     */
    private fun observeState(state: StateBase?) {
        state?.let {
            showState(state)
        }
    }

    private fun showState(state: StateBase) {
        // Only success updates the list. Any other state leaves it as it is.
        when (state) {
            is StateSuccess<*> -> {
                // The data must be a ContactThemeList. Any other value, including null, throws
                // here.
                val themes = state.data as ContactThemeList
                controller.isLoading = false
                themes.apply {
                    controller.themes = this
                }
                // The build is requested after the themes are set, so it uses the new list.
                controller.requestModelBuild()
            }
        }
    }

    /**
     * Perform navigation/screen switching given navigation event raise.
     *
     * @param command Represents a particular type of navigation event.
     */
    private fun handleNavigation(command: Command) {
        // Commands of any other type are ignored.
        when (command) {
            is Back -> {
                finish()
            }
            is Replace -> {
                // Only "login_screen" is handled. Other keys do nothing.
                when (command.screenKey) {
                    "login_screen" -> {
                        val intent = Intent(this@SubThemeActivity, LoginActivity::class.java)
                                .apply {
                                    // FLAG_ACTIVITY_CLEAR_TASK works only together with
                                    // FLAG_ACTIVITY_NEW_TASK. The existing task is cleared, so
                                    // login becomes its only activity.
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    private fun onNavigationClick(v: View) {
        viewModel.onBackPressed()
    }

    /**
     * Function used only to assign to the controller in order to support **clickable** view.
     *
     * @param v Input view which has been triggered.
     */
    private fun onNoOpClick(v: View) {
    }

    /**
     * @see androidx.appcompat.app.AppCompatActivity::onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        // provideOverridingModule binds a ContactThemeViewModelFactory under factoryName.
        viewModel = ViewModelProviders.of(this, factory)
                .get(ContactThemeViewModel::class.java)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.apply {
            title = getString(R.string.title_request_theme)
            navigationIcon = ContextCompat.getDrawable(this@SubThemeActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener(::onNavigationClick)
        }
        val onClickListener = View.OnClickListener(::onNoOpClick)
        controller = ThemeListController(onClickListener, viewModel)
        val rv = findViewById<RecyclerView>(R.id.recyclerViewType)
        rv.apply {
            layoutManager = LinearLayoutManager(context)
            // The RecyclerView's size does not depend on the adapter's content, which saves layout
            // passes on updates.
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        // Bound to this activity's lifecycle: states are delivered only while it is started, and
        // the observer is dropped on destroy.
        viewModel.viewState.observe(this, Observer<StateBase?> { state ->
            observeState(state)
        })
    }

    /**
     * @see androidx.appcompat.app.AppCompatActivity::onPause
     */
    override fun onPause() {
        // The navigator is detached before pausing. Cicerone holds commands issued while none is
        // set, until setNavigator.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * @see androidx.appcompat.app.AppCompatActivity::onResumeFragments
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached in onResumeFragments, so fragments are already resumed when
        // queued commands run.
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * @see Activity::onBackPressed
     */
    override fun onBackPressed() {
        // Back is routed through the router. super.onBackPressed is never called.
        viewModel.router.exit()
    }

    /**
     * Supply overriding module of dependencies, that basically define or provide customised (mocked, overridden)
     * dependencies found specially for current context.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                // A missing request code defaults to 1. A missing sub-theme list gives an empty
                // list.
                ContactThemeViewModelFactory(
                        router = instance<Router>(),
                        requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 1),
                        list = intent.getParcelableArrayListExtra<ContactTheme>(ARG_CONTACT_SUB_THEMES)
                                ?: listOf()
                )
            }
    }

    companion object {

        /**
         * createIntent writes this key and provideOverridingModule reads it.
         */
        private const val ARG_CONTACT_SUB_THEMES = "arg_contact_sub_theme"

        private const val ARG_REQUEST_CODE = "arg_request_code"

        fun createIntent(context: Context, requestCode: Int, list: List<ContactSubTheme>): Intent {
            return Intent(context, SubThemeActivity::class.java).also { intent ->
                intent.putExtra(ARG_REQUEST_CODE, requestCode)
                // Each sub theme is wrapped as ContactTheme(code, label) in an ArrayList, the type
                // putParcelableArrayListExtra requires. The order is kept.
                intent.putParcelableArrayListExtra(ARG_CONTACT_SUB_THEMES,
                        ArrayList(list.map { ContactTheme(
                                it.subThemeCode,
                                it.subThemeLabel) }))
            }
        }
    }

}
