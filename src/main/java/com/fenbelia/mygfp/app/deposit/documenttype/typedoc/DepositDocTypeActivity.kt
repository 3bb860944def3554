/*
 * Screen that shows TypeDoc entries from its view model and hands a chosen DocumentType back to
 * its caller. Row taps travel from DepositDocTypeController through the callback to the view
 * model's input, and the view model's viewState fills the list. Router commands reach the
 * navigator only while it is attached, between onResumeFragments and onPause. A matching Forward
 * command opens DepositDocumentTypeActivity with parameters filtered by the TypeDoc. The
 * DocumentType that comes back is kept and sent on during the next resume. The view model factory
 * reads the intent extras that newInstance writes.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.StateBase
import app.support.StateSuccess
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.documenttype.DepositDocumentTypeActivity
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc
import androidx.appcompat.content.res.AppCompatResources
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_type.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward

class DepositDocTypeActivity : BaseInjectActivity(), RouterProvider {

    override val router: Router by injector.injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.injector.instance()
    private lateinit var viewModel: DepositDocTypeViewModel
    private lateinit var controller: DepositDocTypeController
    /**
     * Holds the last DocumentType received under REQUEST_SUB_TYPE. It stays null until the sub
     * screen returns one.
     */
    private var documentType: DocumentType? = null

    /**
     * Back finishes this activity. A Forward to the document type screen key that carries a
     * TypeDoc opens the sub screen. Every other command is ignored.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Forward -> {
                if (command.screenKey == "deposit_form_document_type_screen") {
                    command.transitionData?.let { transitionData ->
                        if (transitionData is TypeDoc) {
                            // The sub screen receives only the parameters that the view model
                            // keeps for this TypeDoc. It is started with REQUEST_SUB_TYPE, the
                            // same code the result listener in onCreate waits on.
                            val depositParamFiltered = viewModel.depositParamFilteredByDocType(transitionData)

                            val typeName = getString(R.string.deposit_form_document_type_title)
                            startActivity(
                                DepositDocumentTypeActivity.newInstance(
                                    this,
                                    DepositDocTypeActivity.REQUEST_SUB_TYPE,
                                    depositParamFiltered,
                                    typeName
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getFactoryName(): String = "deposit_common_form_document_type_screen"

    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_type)
        viewModel = ViewModelProviders.of(this, factory).get(DepositDocTypeViewModel::class.java)

        toolbar.title = intent.getStringExtra(ARG_NAME)
        toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // Row taps are passed to the view model's input and are not handled here.
        controller = DepositDocTypeController(object : DepositCommonDocumentTypeCallback {
            override fun onItemSelected(typeDoc: TypeDoc) {
                viewModel.input.onTypeDocSelected(typeDoc)
            }
        })
        recyclerViewType.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        viewModel.output.viewState.observe(this, Observer {
            it?.let { handleViewState(it) }
        })
        // Catches the DocumentType returned under REQUEST_SUB_TYPE. A null result, or a result of
        // any other type, is dropped.
        router.setResultListener(
            DepositDocTypeActivity.REQUEST_SUB_TYPE
        ) {
            it?.let {
                if (it is DocumentType) {
                    documentType = it
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener here means the router keeps no reference to this destroyed
        // activity.
        router.removeResultListener(DepositDocTypeActivity.REQUEST_SUB_TYPE)
    }

    override fun onPause() {
        // The navigator is detached before super.onPause, so router commands no longer act on a
        // paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
        // This runs on every resume while documentType is set. It passes the returned DocumentType
        // to this screen's own caller under code 2 and exits this screen.
        documentType?.apply {
            router.exitWithResult(2, this)
        }
    }

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            // A missing request code extra becomes 2, and missing parameters become an empty
            // DepositParam.
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                DepositDocTypeViewModelFactory(
                    router = instance(),
                    requestCode = intent.getIntExtra(
                        ARG_REQUEST_CODE,
                        2
                    ),
                    depositParam = intent.getParcelableExtra(ARG_DATA)
                        ?: DepositParam()
                )
            }
        }
    }

    /**
     * Only StateSuccess changes the list, and every other state is ignored. The cast checks only
     * that data is a List, so each element is first treated as a TypeDoc inside the controller.
     */
    private fun handleViewState(viewState: StateBase) {
        with(viewState) {
            when (this) {
                is StateSuccess<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    (this.data as List<TypeDoc>).apply {
                        controller.setData(this)
                    }
                }
                else -> {}
            }
        }
    }

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_DATA = "arg_data"
        private const val ARG_NAME = "arg_name"
        /**
         * Used both to start the sub screen and to register the result listener.
         */
        const val REQUEST_SUB_TYPE = 20

        /**
         * Packs the request code, the deposit parameters and the toolbar title that this activity
         * reads back.
         */
        fun newInstance(context: Context, requestCode: Int, depositParam: DepositParam, name: String): Intent {
            return Intent(context, DepositDocTypeActivity::class.java)
                .putExtra(ARG_REQUEST_CODE, requestCode)
                .putExtra(ARG_DATA, depositParam)
                .putExtra(ARG_NAME, name)
        }
    }
}
