package com.fenbelia.mygfp.app.hospitalizationkind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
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
import kotlinx.android.synthetic.main.activity_type.*
import qb.Navigator
import qb.NavigatorHolder
import qb.Router
import w2.g_2
import w2.t_2

class HospitalizationKindActivity : BaseInjectActivity(), RouterProvider {

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"

        /**
         * The request code reaches the view model, which passes it back with the chosen type when
         * selectType calls the router.
         */
        fun createIntent(context: Context, requestCode: Int): Intent =
            Intent(context, HospitalizationKindActivity::class.java)
                .apply {
                    putExtra(ARG_REQUEST_CODE, requestCode)
                }
    }

    // Type tokens used for the dependency lookups and bindings of this screen
    class RouterKey : t_2<Router>()

    class FormUseCaseKey : t_2<FormUseCase>()
    class ViewModelKey : t_2<ViewModelProvider.Factory>()
    class ViewModelFactoryKey : t_2<HospitalizationKindViewModelFactory>()

    class LocalRouterKey : t_2<Router>()
    class NavigatorHolderKey : t_2<NavigatorHolder>()

    private lateinit var viewModel: HospitalizationKindViewModel
    private lateinit var controller: HospitalizationKindController

    private val routerLocal: Router by injector.injector.a(LocalRouterKey(), null)

    private val navigatorHolder: NavigatorHolder by injector.injector.a(NavigatorHolderKey(), null)

    /**
     * Only two command types are handled here; any other command is ignored.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is sb.a_2 -> {
                finish()
            }
            is sb.e_2 -> {
                // Only the "login_screen" key opens a screen; other keys do nothing.
                if (command.a() == "login_screen") {
                    val intent = Intent(this, LoginActivity::class.java)
                    // CLEAR_TASK together with NEW_TASK leaves login as the only activity in the
                    // task, so back cannot return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun getFactoryName(): String = "hospitalization_kind_screen"

    override fun getRouter(): Router = routerLocal

    /**
     * Back is sent to the view model instead of the default finish.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun provideOverridingModule() = g_2.g_3 {
        a(ViewModelKey(), factoryName, null)
            .a(y2.h_2(ViewModelFactoryKey()) {
                // If the launching intent has no request code, 2 is used.
                HospitalizationKindViewModelFactory(
                    router = a().c(RouterKey(), null),
                    formUseCase = a().c(FormUseCaseKey(), null),
                    requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 2)
                )
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        // ViewModelProviders keeps this view model across configuration changes, so the load
        // started in its init is not repeated on rotation.
        viewModel = ViewModelProviders.of(this, factory).get(HospitalizationKindViewModel::class.java)

        toolbar.title = getString(R.string.title_hospitalisation_kind)
        toolbar.navigationIcon = l.b_2.c(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }

        controller = HospitalizationKindController(View.OnClickListener { onRetryClick(it) }, object : HospitalizationKindCallback {
            override fun onTypeSelected(type: HospitalizationType) {
                viewModel.input.selectType(type)
            }
        })
        val recyclerView = recyclerViewType
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = controller.adapter

        // Null states are skipped.
        viewModel.output.viewState.e(this) {
            it?.let { _ ->
                handleViewState(it)
            }
        }
    }

    /**
     * The navigator is attached here and detached in onPause, so it runs commands only while the
     * activity is in the foreground.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.b(navigator)
    }

    override fun onPause() {
        navigatorHolder.a()
        super.onPause()
    }

    private fun onNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }

    /**
     * The error flag is cleared and the list rebuilt first, so the error row disappears before the
     * next state arrives.
     */
    private fun onRetryClick(view: View?) {
        controller.error = false
        controller.requestModelBuild()
        viewModel.input.retry()
    }

    /**
     * Unknown states return early and skip the rebuild.
     */
    private fun handleViewState(it: StateBase) {
        when (it) {
            is StateLoading -> controller.loading = true
            is StateSuccess<*> -> {
                // Unchecked cast: the view model puts a HospitalizationType list into
                // StateSuccess.
                val types = it.data as List<HospitalizationType>
                // An empty list shows the placeholder and leaves hospitalizationTypes unchanged.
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
                controller.intError = it.intMessage
            }
            else -> return
        }
        controller.requestModelBuild()
    }
}
