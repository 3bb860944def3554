/*
 * Shows the contract list. It gets ContractListViewModel through a factory bound in its own Kodein
 * module, passes view states into ContractListController and hosts that controller's adapter in a
 * RecyclerView. Back presses from the system and from the toolbar go to the view model. A Cicerone
 * navigator, attached only while the activity is resumed, closes the activity when a Back command
 * arrives.
 */
package com.fenbelia.mygfp.app.profile.contracts

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.contracts.Contract
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

class ContractsListActivity :BaseInjectActivity(), RouterProvider {

    private val routerLocal: Router by injector.instance()

    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * finish() is called only here, so the screen closes only when a Back command reaches this
     * navigator.
     */
    private val navigationListener: Navigator = Navigator {
        if (it is Back) finish()
    }

    private lateinit var viewModel: ContractListViewModel

    private lateinit var controller: ContractListController

    override fun getFactoryName() = "contract_list"

    override val router: Router
        get() = routerLocal

    /**
     * super is not called, so the system back key never finishes the activity directly.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_affiliation_list)

        viewModel = ViewModelProviders.of(this, factory)[ContractListViewModel::class.java]

        val toolbar =
                findViewById<Toolbar>(R.id.toolbar)

        toolbar.title = getString(R.string.contract_list_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this@ContractsListActivity, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // Clicking the error row calls retry(), which restarts the load in the view model.
        controller = ContractListController(View.OnClickListener { viewModel.retry() })

        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }



        viewModel.output.viewState.observe(this) { it?.let { handleViewState(it) } }
    }

    override fun onPause() {
        // The navigator is attached in onResumeFragments and removed here, so Back commands only
        // act on this activity while it is resumed.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigationListener)
    }

    private fun handleViewState(view:StateBase) {
        when (view) {
            is StateLoading -> {
                // Loading leaves error and mapContracts unchanged. After an error, a retry shows
                // the error row and the loading row together until a success clears error.
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                // This is an unchecked cast; the view model builds StateSuccess from a
                // LinkedHashMap of labels to contract lists.
                controller.mapContracts = view.data as Map<String, List<Contract>>
                controller.error = false
                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                controller.error = true
                controller.loading = false
                controller.intError = view.intMessage
                controller.requestModelBuild()
            }
        }

    }


    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // The binding is tagged with getFactoryName(), and the two instance() calls supply the
            // Router and UserUseCase that the factory's constructor takes.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                ContractListViewModelFactory(instance(), instance())
            }
        }
    }

}
