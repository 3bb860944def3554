/*
 * Shows one message's PDF attachment and lets the user reply to it or archive it. The message
 * comes in as an Intent extra, is read lazily into args, and feeds the view-model factory bound in
 * provideOverridingModule. Two LiveData streams drive the screen: viewState loads and renders the
 * PDF, and events tracks the archive action and shows a spinner in the delete menu item. The Back
 * key goes through the view model. A navigator that is attached only between onResumeFragments and
 * onPause finishes the activity when a Back command arrives.
 */
package com.fenbelia.mygfp.app.chat.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.contact.ContactActivity
import com.fenbelia.mygfp.data.model.message.Message
import com.fenbelia.mygfp.data.model.message.MessageState

import detail.MessageArgs
import detail.MessageDetailViewModel

import app.deposit.form.FormUseCase

import kotlinx.android.synthetic.main.activity_message_detail.*

import app.message.MessageViewModelFactory

import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind

import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

import java.io.File

class MessageDetailActivity : BaseInjectActivity() {

    private lateinit var viewModel: MessageDetailViewModel
    private var menuItem: MenuItem? = null
    private val navigatorHolder: NavigatorHolder by injector.instance()
    /**
     * Set to the file last handed to the PDF view, and reset to null when a success state carries
     * no data.
     */
    private var pdfFile: File? = null
    /**
     * Used with the sender check in onCreateOptionsMenu to choose the menu.
     */
    private val subjectMarker = "[FDC]"

    companion object {

        const val MESSAGE = "message"

        /**
         * Extension on Context, so any Activity or other Context can build the intent with
         * createIntent(message).
         */
        fun Context.createIntent(message: Message): Intent {
            val intent = Intent(this, MessageDetailActivity::class.java)
            intent.putExtra(MESSAGE, message)
            return intent
        }
    }

    override fun getFactoryName(): String = "message_screen"

    /**
     * Lazy, so the intent is read on first use. That first use comes when the factory provider or
     * the menu code asks for it, and by then the activity holds its launch intent.
     */
    private val args: MessageArgs by lazy { MessageArgs.from(intent) }

    /**
     * Does not finish here. The view model decides, and a Back command sent through the router
     * reaches the navigator registered in onResumeFragments.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * The provider builds a new factory each time it is asked and passes the message from the
     * launch intent.
     */
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                MessageViewModelFactory(
                    args.message,
                    instance<Router>(),
                    instance<FormUseCase>()
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_detail)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setDisplayShowTitleEnabled(false)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back)
        }
        viewModel = ViewModelProviders.of(this, factory).get(MessageDetailViewModel::class.java)

        // Tapping the error label asks the view model to reload.
        errorLabel.setOnClickListener { viewModel.input.retry() }

        // Null states are skipped, so the view keeps its last rendered state.
        viewModel.output.viewState.observe(this) {
            if (it != null) {
                handleViewState(it)
            }
        }

        viewModel.events.observe(this) {
            handleEvent(it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // For example, sender "Centre de gestion" with subject "Avis [FDC]" gets
        // menu_message_detail. Any other sender, or a subject without the marker, gets
        // menu_message_detail_trash.
        val isFromFlc = args.message.sender == "Centre de gestion" && args.message.subject.contains(subjectMarker)
        val menuLayout = if (isFromFlc) R.menu.menu_message_detail else R.menu.menu_message_detail_trash
        menuInflater.inflate(menuLayout, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.menu_reply -> {
                startActivity(ContactActivity.createIntent(this, args.message))
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            R.id.menu_delete -> {
                // Kept so that showProgress can swap this item's icon for a spinner while the
                // archive request runs.
                menuItem = item
                // Only the positive button archives the message. Cancel just closes the dialog.
                AlertDialog.Builder(this)
                    .setTitle(R.string.messaging_delete_alert_title)
                    .setMessage(R.string.messaging_delete_alert_message)
                    .setPositiveButton(R.string.messaging_delete) { _, _ ->
                        viewModel.input.changeState(MessageState.Archived)
                    }
                    .setNegativeButton(R.string.cancel, null)
                    .show()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Removing the navigator while paused means router commands sent in that window are not
        // handled by this screen.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator { command ->
            when (command) {
                is Back -> {
                    finish()
                }
            }
        }
    }

    private fun showProgress(show: Boolean) {
        // A small spinner replaces the item's icon, and null restores it. If delete was never
        // tapped, menuItem is null and nothing changes.
        menuItem?.actionView = if (show) ProgressBar(this,
            null,
            android.R.attr.progressBarStyleSmall,
            R.style.IndeterminateProgressBar) else null
    }

    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                errorLabel.visibility = View.GONE
                loadingBar.visibility = View.VISIBLE
            }
            is StateSuccess<*> -> {
                loadingBar.hide()
                errorLabel.visibility = View.GONE
                if (state.data != null) {
                    // The cast expects a File. It sits outside the try below, so any other data
                    // type throws here.
                    val data = state.data as File
                    pdfFile = data
                    pdfView.visibility = View.VISIBLE
                    // The catch handles failures thrown synchronously while setting up or loading.
                    // Render errors reported later go to onRenderError instead.
                    try {
                        pdfView.fromFile(data)
                            .onError { onRenderError(it) }
                            .load()
                    } catch (ex: Exception) {
                        loadingBar.hide()
                        errorLabel.setText(R.string.tp_card_error)
                        errorLabel.visibility = View.VISIBLE
                        pdfView.visibility = View.GONE
                    }
                } else {
                    pdfFile = null
                    placeholderLabel.visibility = View.VISIBLE
                }
            }
            is StateError -> {
                loadingBar.hide()
                // With no message resource, only the loading bar is hidden and the error label
                // stays as it was.
                val error = state.intMessage ?: return
                errorLabel.setText(error)
                errorLabel.visibility = View.VISIBLE
            }
        }
    }

    private fun handleEvent(state: StateBase) {
        when (state) {
            is StateHidden -> {
                // The menu spinner is shown only on API 21 or newer. Older devices get no progress
                // feedback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) showProgress(true)
            }
            is StateSuccess<*> -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) showProgress(false)
                setResult(Activity.RESULT_OK)
                // Every successful change sets RESULT_OK, but only the Archived state closes the
                // screen.
                if (state.data is MessageState.Archived) finish()
            }
            is StateError -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) showProgress(false)
                // Falls back to generic_error when the state carries no message.
                AlertDialog.Builder(this)
                    .setMessage(state.intMessage ?: R.string.generic_error)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }
    }

    /**
     * Shows the error label with whatever text it already holds and hides the PDF view.
     */
    private fun onRenderError(ex: Throwable) {
        loadingBar.hide()
        errorLabel.visibility = View.VISIBLE
        pdfView.visibility = View.GONE
    }
}
