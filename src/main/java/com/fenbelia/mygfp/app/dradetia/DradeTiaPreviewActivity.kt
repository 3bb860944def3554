/*
 * Shows a PDF supplied by DradeTiaPreviewViewModel, lets the user share it, and handles back
 * navigation through a Cicerone router. The view model comes from a factory bound in this
 * activity's Kodein module, and its view state decides which of the loading bar, PDF view,
 * placeholder or error label is visible. Observation and navigation are tied to the resumed
 * period: onResume subscribes and requests a retry, onResumeFragments attaches the navigator, and
 * onPause detaches both.
 */
package com.fenbelia.mygfp.app.dradetia

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.github.barteksc.pdfviewer.PDFView
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.user.UserUseCase
import dradetia.DradeTiaPreviewViewModel
import dradetia.DradeTiaPreviewViewModelFactory
import java.io.File

class DradeTiaPreviewActivity : BaseInjectActivity(), RouterProvider {

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()

    private var pdfRendered = false

    /**
     * Holds the file from the latest successful state with data, and is null otherwise; while
     * null, the share action does nothing.
     */
    private var pdfFile: File? = null

    private lateinit var viewModel: DradeTiaPreviewViewModel
    /**
     * Receives router commands while attached; only Back has an effect, in onNavigationCommand.
     */
    private val navigatorListener = Navigator {
        onNavigationCommand(it)
    }

    override val router: Router
        get() = routerLocal

    override fun getFactoryName() = "tp_card_preview_activity_screen_activity"

    override fun onBackPressed() {
        super.onBackPressed()
        // The view model is notified after the platform's own back handling has run.
        viewModel.input.onBackPressed()
    }

    // Binds the view model factory under this screen's factory name
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                // The provider builds a new factory on each request, taking Router and UserUseCase
                // from the injector.
                DradeTiaPreviewViewModelFactory(
                    router = instance<Router>(),
                    useCase = instance<UserUseCase>()
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_tp_card_with_back_button_preview)

        viewModel = ViewModelProviders.of(this, factory).get(DradeTiaPreviewViewModel::class.java)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(getString(R.string.profile_tp_card_detail))
            setNavigationIcon(ContextCompat.getDrawable(this@DradeTiaPreviewActivity, R.drawable.ic_arrow_back))
            // The toolbar arrow only notifies the view model; the activity finishes when the
            // router later sends Back.
            setNavigationOnClickListener {
                onToolbarNavigationClick(it)
            }
            inflateMenu(R.menu.menu_share)
            setOnMenuItemClickListener {
                onMenuItemClick(it)
            }
        }

        findViewById<TextView>(R.id.errorLabel).setOnClickListener {
            onErrorLabelClick(it)
        }
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        // onResume adds a new observer on every resume, so removing them here keeps a state from
        // being handled more than once.
        viewModel.output.viewState.removeObservers(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        viewModel.output.viewState.observe(this) {
            onViewStateChanged(it)
        }

        // Each resume asks for a retry, so the document is requested again whenever the screen
        // returns to the foreground.
        viewModel.input.onRetryRequested()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Commands are handled only between this point and removeNavigator in onPause, that is,
        // while the screen is in front.
        navigatorHolder.setNavigator(navigatorListener)
    }

    private fun onViewStateChanged(viewState: StateBase?) {
        // Null values from the state stream are ignored.
        viewState?.let {
            handleViewState(it)
        }
    }

    private fun onToolbarNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.menu_share -> {
                shareFile()
            }
        }
        // Returns true for every item, so each click counts as handled even when it is not the
        // share item.
        return true
    }

    private fun shareFile() {
        pdfFile?.let {
            // The authority string must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws.
            val uri = FileProvider.getUriForFile(
                this, "com.fenbelia.mygfp.fileprovider", it
            )

            val intent = Intent(Intent.ACTION_SEND).apply {
                // Setting flags replaces any earlier flags, and addFlags below then adds NEW_TASK,
                // so both flags end up set; the read grant lets the receiving app open the content
                // URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "application/pdf"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(Intent.createChooser(intent, getString(R.string.share_title)))
        }
    }

    private fun onErrorLabelClick(view: View) {
        // The label is hidden before retrying, so a stale error does not stay visible during the
        // new load.
        findViewById<TextView>(R.id.errorLabel).visibility = View.GONE

        viewModel.retry()
    }

    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateLoading -> {
                findViewById<ContentLoadingProgressBar>(R.id.loadingBar).show()
            }
            is StateSuccess<*> -> {
                findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()

                if (viewState.data != null) {
                    // The cast assumes success data is a File; data of any other type throws
                    // ClassCastException here.
                    pdfFile = viewState.data as File

                    findViewById<PDFView>(R.id.pdfView).visibility = View.VISIBLE

                    // Exceptions thrown while setting up the load land in the catch block, and
                    // failures reported through onError go to showLoadError; both show the same
                    // error layout.
                    try {
                        findViewById<PDFView>(R.id.pdfView)
                            .fromFile(viewState.data)
                            .onError {
                                showLoadError(it)
                            }
                            .load()
                        pdfRendered = true
                    } catch (e: Exception) {
                        findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()

                        findViewById<TextView>(R.id.errorLabel).visibility = View.VISIBLE
                        findViewById<PDFView>(R.id.pdfView).visibility = View.GONE
                    }
                } else {
                    pdfFile = null
                    // Success without data shows the placeholder; the PDF view's visibility is
                    // left unchanged.
                    findViewById<TextView>(R.id.placeholderLabel).visibility = View.VISIBLE
                }
            }
            is StateError -> {
                findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()

                // The error label appears only when a message resource id is present; without one,
                // only the loading bar is hidden.
                viewState.intMessage?.let {
                    findViewById<TextView>(R.id.errorLabel).setText(it.toInt())
                    findViewById<TextView>(R.id.errorLabel).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showLoadError(throwable: Throwable) {
        findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()

        findViewById<TextView>(R.id.errorLabel).visibility = View.VISIBLE
        findViewById<PDFView>(R.id.pdfView).visibility = View.GONE
    }

    private fun onNavigationCommand(command: Command) {
        when (command) {
            is Back -> {
                finish()
            }
        }
    }
}
