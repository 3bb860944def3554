/*
 * Screen that shows the user's affiliations. It binds a factory under its own name, gets the view
 * model, and forwards toolbar back, system back and retry clicks to that view model. Each view
 * state it observes updates the controller's fields and then asks the controller to rebuild.
 * Router commands reach this activity only while a navigator is attached, which is between
 * onResumeFragments and onPause. A Back command finishes the activity.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import app.user.UserUseCase
import kotlinx.android.synthetic.main.activity_affiliation_list.*
import androidx.core.content.ContextCompat
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class AffiliationListActivity : BaseInjectActivity(), RouterProvider {

    /**
     * Function object that builds the factory from the Router and UserUseCase found in the Kodein
     * container.
     */
    object ViewModelFactoryCreator: (NoArgBindingKodein) -> AffiliationViewModelFactory {
        override fun invoke(provider: NoArgBindingKodein): AffiliationViewModelFactory =
            AffiliationViewModelFactory(
                router = provider.instance(),
                useCase = provider.instance()
            )
    }

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with
            // The provider binding builds a new factory on each lookup.
            provider { ViewModelFactoryCreator(this) }
    }

    override fun getFactoryName() = "affiliation_screen"

    /**
     * These delegated properties are first read in onResumeFragments, onPause and the router
     * getter, all after onCreate.
     */
    private val navigatorHolderDelegate = injector.instance<NavigatorHolder>()
    private val navigatorHolder: NavigatorHolder by navigatorHolderDelegate

    private val routerLocalDelegate = injector.instance<Router>()
    private val routerLocal: Router by routerLocalDelegate

    private lateinit var viewModel: AffiliationListViewModel
    private lateinit var controller: AffiliationController

    // region Click
    private fun onRetryClicked(v: View) {
        viewModel.retry()
    }

    private fun onBackClicked(v: View) {
        viewModel.input.onBackPressed()
    }
    // endregion

    // region Life cycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_affiliation_list)
        viewModel = ViewModelProviders
            .of(this, factory)
            .get(AffiliationListViewModel::class.java)

        // Toolbar
        toolbar.setTitle(getString(R.string.affiliation_list_title))
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back))
        toolbar.setNavigationOnClickListener { onBackClicked(it) }

        // The controller must exist before its adapter is given to the RecyclerView below.
        controller= AffiliationController(View.OnClickListener {onRetryClicked(it)})

        // RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        // view state
        viewModel.output.viewState.observe(this, Observer(this::onViewStateChanged))
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached here and removed in onPause, so Back commands are acted on only while the
        // screen is in front.
        navigatorHolder.setNavigator(navigatorListener)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }
    // endregion

    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    //------------------------------------------------------------------------------
    // region Private methods
    //------------------------------------------------------------------------------

    private fun onViewStateChanged(state: StateBase?) {
        // Null states are ignored.
        state?.let(this::handleViewState)
    }

    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateLoading -> controller.loading = true
            is StateSuccess<*> -> {
                // Unchecked cast; it relies on the view model emitting a map of label to
                // affiliation list.
                controller.mapAffiliation = state.data as Map<String, List<Affiliation>>
                controller.error = false
                controller.loading = false
            }
            is StateError -> {
                controller.error = true
                controller.loading = false
                controller.intError = state.intMessage
            }
            else -> return
        }
        // The controller's fields are plain vars, so the list changes only after this explicit
        // rebuild.
        controller.requestModelBuild()
    }

    override val router: Router
        get() = routerLocal

    private val navigatorListener = Navigator { handleNavigationCommand(it) }

    private fun handleNavigationCommand(cmd: Command) {
        when (cmd) {
            is Back -> finish()
        }
    }
    // endregion
}
