/*
 * Screen that lists document types to choose from. Its view model comes from a Kodein-bound
 * factory built from the launching intent's extras. Success states are rendered through an Epoxy
 * controller. Taps on items, the toolbar arrow and the system back button all go to the view model
 * instead of acting directly. The Cicerone navigator is attached only between onResumeFragments
 * and onPause, and it closes the screen only when a Back command reaches it.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.StateBase
import app.support.StateSuccess
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.github.salomonbrys.kodein.*
import kotlinx.android.synthetic.main.activity_type.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

class DepositDocumentTypeActivity : BaseInjectActivity(), RouterProvider {

    companion object {
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_DATA = "arg_data"
        private const val ARG_NAME = "arg_name"

        /**
         * DepositParam is read back with getParcelableExtra, so it has to be put in as a
         * Parcelable.
         */
        fun newInstance(context: Context, requestCode: Int, depositParam: DepositParam, name: String) =
            Intent(context, DepositDocumentTypeActivity::class.java).apply {
                putExtra(ARG_REQUEST_CODE, requestCode)
                putExtra(ARG_DATA, depositParam)
                putExtra(ARG_NAME, name)
            }
    }

    /**
     * The view model factory binding in provideOverridingModule is tagged with this same string,
     * so the two must stay equal.
     */
    override fun getFactoryName(): String = "deposit_form_document_type_screen"
    private val routerLocal: Router by instance()

    private lateinit var viewModel: DepositDocumentTypeViewModel
    private val navigatorHolder: NavigatorHolder by instance()
    override val router: Router get() = routerLocal
    private lateinit var controller: DepositDocumentTypeController
    /**
     * Ignores every command except Back, which finishes the activity.
     */
    private val navigator: Navigator = Navigator {
        if (it is Back) finish()
    }


    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider {
            // If an extra is missing, the request code falls back to 2 and the DepositParam to an
            // empty one. Because this is a provider binding, each lookup builds a new factory.
            DepositDocumentTypeViewModelFactory(
                instance(),
                intent.getIntExtra(ARG_REQUEST_CODE, 2),
                intent.getParcelableExtra(ARG_DATA) ?: DepositParam()
            )
        }
    }

    /**
     * Doesn't call super, so pressing back never closes the screen by itself; closing only happens
     * once a Back command reaches the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_type)
        viewModel = ViewModelProviders.of(this, factory).get(DepositDocumentTypeViewModel::class.java)
        toolbar.apply {
            title = intent.getStringExtra(ARG_NAME)
            navigationIcon = ContextCompat.getDrawable(
                this@DepositDocumentTypeActivity,
                R.drawable.ic_arrow_back
            )
            setNavigationOnClickListener { viewModel.input.onBackPressed() }
        }

        controller = DepositDocumentTypeController(
            object : DepositDocumentTypeCallback {
                override fun onItemSelected(documentType: DocumentType) {
                    viewModel.input.onDocumentTypeSelected(documentType)
                }
            }
        )
        recyclerViewType.apply {
            layoutManager = LinearLayoutManager(this.context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        // Null states are skipped.
        viewModel.output.viewState.observe(this) { state -> state?.handleViewState() }
    }

    /**
     * Cicerone holds back commands while no navigator is set, so anything sent while paused is
     * applied after the next resume.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Attached here, not in onResume, so that restored fragments are already in place when
     * buffered commands run.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Only success states are rendered and all others are ignored; the payload is assumed to be a
     * List<DocumentType>.
     */
    private fun StateBase.handleViewState() {
        when (this) {
            is StateSuccess<*> -> {
                controller.setData(data as List<DocumentType>)
            }
        }
    }

}
