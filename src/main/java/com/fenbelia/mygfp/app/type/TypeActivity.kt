/*
 * Lets the user pick a request type from a simple list and passes the choice to TypeViewModel. The
 * view model's viewState feeds items into SimpleListController, and a tap becomes a ContactType
 * with a matching title. Navigation goes through a Cicerone Router whose Back command finishes the
 * activity. The view model factory is bound in an overriding Kodein module and receives the
 * request code given to createIntent.
 */
package com.fenbelia.mygfp.app.type

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.simplelist.SimpleListCallback
import com.fenbelia.mygfp.app.simplelist.SimpleListController
import com.fenbelia.mygfp.app.simplelist.SimpleListVo

import androidx.core.content.ContextCompat

import app.type.ContactType
import app.type.TypeViewModel
import app.type.TypeViewModelFactory

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router

import ru.terrakok.cicerone.commands.Back

import app.support.StateBase
import app.support.StateSuccess

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind

import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class TypeActivity : BaseInjectActivity(), RouterProvider {

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()

    override val router: Router
        get() = routerLocal

    private lateinit var viewModel: TypeViewModel

    private lateinit var controller: SimpleListController

    /**
     * Handles only Back, by finishing the activity; every other router command is ignored here.
     */
    private val navigatorListener = Navigator { navigationCommand ->
        when (navigationCommand) {
            is Back -> finish()
            else -> {
                // no op
            }
        }
    }

    /**
     * The system back key goes through the view model instead of finishing directly, so the screen
     * closes when the view model issues a Back command that navigatorListener receives.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)

        viewModel = ViewModelProviders.of(
            this,
            factory
        ).get(TypeViewModel::class.java)

        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.title_request_type)
            navigationIcon = ContextCompat.getDrawable(this@TypeActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener {
                viewModel.onBackPressed()
            }
        }

        controller = SimpleListController(object : SimpleListCallback {
            override fun onItemClick(item: SimpleListVo) {
                // The type text is the tapped label in both branches; only the request label gets
                // the request title, and any other label gets the claim title.
                val contactType = if (item.label == R.string.request_type_request) {
                    val type = getString(item.label)
                    val title = getString(R.string.request_type_request_cap)
                    ContactType(type, title)
                } else {
                    val type = getString(item.label)
                    val title = getString(R.string.request_type_claim_cap)
                    ContactType(type, title)
                }

                viewModel.selectType(contactType)
            }
        })

        findViewById<RecyclerView>(R.id.recyclerViewType).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // Null states are skipped, and emissions arrive only while this activity is at least
        // started, per LiveData lifecycle rules.
        viewModel.output.viewState.observe(this) { viewState ->
            viewState?.let {
                handleViewState(it)
            }
        }
    }

    /**
     * The navigator is attached in onResumeFragments and detached here, so router commands reach
     * this activity only while it is resumed.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigatorListener)
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleViewState(viewState: StateBase) {
        // Only a success state updates the list; other states leave the current items shown. The
        // cast checks only that data is a List, so wrong element types are not caught here.
        if (viewState is StateSuccess<*>) {
            controller.setData(viewState.data as List<SimpleListVo>)
        }
    }

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // A new factory is built on each lookup with the injected Router and the request code
            // extra; createIntent(context, 3) yields 3, while an intent without the extra yields
            // 6.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    TypeViewModelFactory(
                        instance<Router>(),
                        intent.getIntExtra(ARG_REQUEST_CODE, 6)
                    )
                }
        }
    }

    override fun getFactoryName(): String {
        return "message_type_screen"
    }

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"

        fun createIntent(
            context: Context,
            requestCode: Int
        ): Intent {
            return Intent(context, TypeActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
            }
        }

        fun newIntent(context: Context, requestCode: Int) = createIntent(context, requestCode)
    }
}
