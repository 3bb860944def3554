/*
 * Runs the contact form, which either starts a new request or replies to a message when the launch
 * intent carries one. Field edits, clicks and results from the picker screens flow into a
 * ContactViewModel. The view model's two LiveData outputs come back as StateBase values, which
 * drive the progress bar, the per-field errors and the dialogs. Navigation goes through a Cicerone
 * Router whose commands reach navigate() only while the screen is resumed, because the navigator
 * is attached in onResumeFragments and detached in onPause. Results from the type, theme and
 * document screens arrive through router result listeners that are registered in onCreate and
 * removed in onDestroy.
 */
package com.fenbelia.mygfp.app.contact

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.common.documents.DepositDocumentActivity
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.theme.ThemeActivity
import com.fenbelia.mygfp.app.type.TypeActivity
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.message.Message
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.jakewharton.rxbinding2.widget.afterTextChangeEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import contact.ContactActivityArgs
import contact.ContactField
import contact.ContactViewModel
import contact.ContactViewModelFactory
import kotlinx.android.synthetic.main.activity_contact.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import app.support.removeFdcMarkers
import app.type.ContactType
import timber.log.Timber
import java.util.concurrent.TimeUnit

class ContactActivity : BaseInjectActivity(), RouterProvider {

    /**
     * Builds the view model factory under the tag from getFactoryName(), passing three injected
     * dependencies plus the message from the launch intent. That message is null when no message
     * extra was supplied, which means the screen is a new request rather than a reply.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                ContactViewModelFactory(
                    instance(),
                    instance(),
                    instance(),
                    args.message
                )
            }
        }
    }

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    private lateinit var viewModel: ContactViewModel

    /**
     * Lazy, because the intent is read on first use rather than at construction.
     */
    private val args by lazy {
        ContactActivityArgs.fromIntent(intent)
    }

    override fun getFactoryName(): String {
        return "request_contact_screen"
    }

    /**
     * Gives RouterProvider consumers the same injected router that this screen uses for its own
     * result listeners.
     */
    override val router: Router
        get() = routerLocal

    /**
     * The back press is handed to the view model instead of closing the screen directly. The
     * activity only finishes when a Back command later reaches navigate().
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        setSupportActionBar(toolbar)
        viewModel = ViewModelProviders.of(this, factory)
            .get(ContactViewModel::class.java)

        // In reply mode, a non-null message hides the type picker and the header. It also locks
        // the theme field and fills it with the message subject after removeFdcMarkers.
        val message = args.message
        toolbar.title = if (message != null)
            getString(R.string.messaging_reply) else getString(R.string.title_contact)

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back))
        toolbar.setNavigationOnClickListener(::onNavigationClicked)
        contact_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progressBar), PorterDuff.Mode.SRC_IN)
        contact_type_til.visibility = if (message == null) View.VISIBLE else View.GONE
        contact_header.visibility = if (message == null) View.VISIBLE else View.GONE
        if (message != null) {
            contact_theme_til.hint = getString(R.string.messaging_object_til_title)
            contact_theme_edit_text.isEnabled = false
            contact_theme_edit_text.setText(message.subject.removeFdcMarkers())
        }
        // Each tap first clears the type, theme and message errors in onSendClicked and then emits
        // Unit into viewModel.send. As a result, any validation errors that come back afterwards
        // are fresh ones.
        contact_send.clicks()
            .map(::onSendClicked)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // textChanges emits the current text right away on subscribe, so these mappers also clear
        // the field errors once at startup. The type and theme streams are subscribed only for
        // that error-clearing side effect, since their values are not sent anywhere.
        contact_type_edit_text.textChanges()
            .map(::mapTypeInput)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()

        contact_theme_edit_text.textChanges()
            .map(::mapThemeInput)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe()

        contact_message_edit_text.textChanges()
            .map(::mapMessageInput)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.messageInput)

        // The LengthFilter blocks typing past the limit. limitMessageLength below also truncates
        // any text that gets past the filter.
        val maxCharacters = resources.getInteger(R.integer.max_character)
        contact_message_edit_text.filters = arrayOf(InputFilter.LengthFilter(maxCharacters))

        // skipInitialValue avoids a length check on the empty field at subscribe time.
        contact_message_edit_text
            .afterTextChangeEvents()
            .skipInitialValue()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { limitMessageLength(maxCharacters, it) }

        contact_document_edit_text
            .clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onDocumentsClicked)

        imageView_add_attachment
            .clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onAttachmentClicked)

        // The debounce collapses taps that come within 150 ms of each other into one navigation,
        // so a quick double tap opens the picker only once.
        contact_theme_edit_text
            .clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onThemeInputDebounced)

        contact_type_edit_text
            .clicks()
            .debounce(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onTypeInputDebounced)

        // This replaces the color filter set earlier in onCreate, so the progress bar ends up
        // tinted with the loadingButton color.
        contact_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.loadingButton
            ), PorterDuff.Mode.SRC_IN
        )
        // The header text is split on "##" and its parts alternate between the medium and the bold font
        try {
            // Parts 0, 2 and 4 of the split header get the typeface held in brandonBoldTypeface,
            // and parts 1 and 3 get brandonRegularTypeface. Each span starts at the builder length
            // minus the part just appended. For example, with "A##B##C##D##E", "B" is appended to
            // "A", which gives length 2 and a span from 1 to 2.
            val brandonRegularTypeface = ResourcesCompat.getFont(
                this,
                R.font.maven_pro_bold_2
            )
            val brandonBoldTypeface = ResourcesCompat.getFont(
                this,
                R.font.maven_pro_medium_2
            )
            val customizedSubHeader = getString(R.string.contact_header)
            // Fewer than five parts makes an index throw, and a null font makes `!!` throw. Both
            // cases land in the catch block, which shows the raw header with the "##" markers
            // removed. Any parts after the fifth are not shown.
            val replaceDelimiter = customizedSubHeader.split("##")
            val spannableStringBuilder = SpannableStringBuilder()
            spannableStringBuilder.append(replaceDelimiter[0])
            spannableStringBuilder.setSpan(
                CustomTypefaceSpan(
                    "",
                    brandonBoldTypeface!!
                ), 0, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(replaceDelimiter[1])
            spannableStringBuilder.setSpan(
                CustomTypefaceSpan(
                    "",
                    brandonRegularTypeface!!
                ),
                spannableStringBuilder.length - replaceDelimiter[1].length,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(replaceDelimiter[2])
            spannableStringBuilder.setSpan(
                CustomTypefaceSpan(
                    "",
                    brandonBoldTypeface
                ),
                spannableStringBuilder.length - replaceDelimiter[2].length,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(replaceDelimiter[3])
            spannableStringBuilder.setSpan(
                CustomTypefaceSpan(
                    "",
                    brandonRegularTypeface
                ),
                spannableStringBuilder.length - replaceDelimiter[3].length,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(replaceDelimiter[4])
            spannableStringBuilder.setSpan(
                CustomTypefaceSpan(
                    "",
                    brandonBoldTypeface
                ),
                spannableStringBuilder.length - replaceDelimiter[4].length,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            contact_header.text = spannableStringBuilder
        } catch (e: Exception) {
            contact_header.text = getString(R.string.contact_header).replace("##", "")
        }

        // The keys 6, 2 and 5 must match the result codes the other screens use with this router.
        // The type and theme screens are launched below with 6 and 2.
        routerLocal.setResultListener(6, ::onTypeSelected)
        routerLocal.setResultListener(2, ::onThemeSelected)
        routerLocal.setResultListener(5, ::onDocumentsSelected)
        viewModel.output.viewState.observe(this, ::onViewStateChanged)
        // With no email on record, a dialog that cannot be cancelled is shown. Its only way out is
        // OK, which sends the user back through the view model.
        if (!viewModel.hasEmail()) {
            showNoEmailDialog()
        }
        viewModel.output.sendDataViewState.observe(this, ::onSendDataStateChanged)
    }

    /**
     * The listeners are removed here so that the router, which outlives this screen, no longer
     * calls into a destroyed activity.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(6)
        routerLocal.removeResultListener(2)
        routerLocal.removeResultListener(5)
        super.onDestroy()
    }

    /**
     * After this call the navigator holder has no navigator. Cicerone holds any commands issued
     * while paused until setNavigator runs again in onResumeFragments.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * This is initialized at construction, so it already exists before the first onResumeFragments
     * hands it to the holder.
     */
    private val navigator = Navigator {
        navigate(it)
    }

    /**
     * Forward commands are matched by screen key, and an unknown key does nothing. A Replace
     * command acts only for "login_screen", and any other command type is ignored.
     */
    private fun navigate(command: Command) {
        when (command) {
            is Back -> finish()
            is Forward -> when (command.screenKey) {
                "message_type_screen" -> {
                    startActivity(
                        TypeActivity.newIntent(
                            this,
                            6
                        )
                    )
                }
                "message_theme_screen" -> {
                    startActivity(
                        ThemeActivity.newIntent(
                            this,
                            2
                        )
                    )
                }
                "deposit_file" -> {
                    // When no documents have been chosen yet, the document screen opens with an
                    // empty AppDocuments.
                    startActivity(
                        DepositDocumentActivity.newInstance(
                            this,
                            viewModel.appDocuments ?: AppDocuments(listOf()),
                            7
                        )
                    )
                }
            }
            is Replace -> if (command.screenKey == "login_screen") {
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // the login screen starts as the only one.
                val loginIntent = Intent(this, LoginActivity::class.java)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(loginIntent)
                finish()
            }
        }
    }


    /**
     * The label is shown in the field, while the key is what the view model stores as the subject.
     * Values that are null or of another type are ignored.
     */
    private fun onTypeSelected(value: Any?) {
        if (value != null && value is ContactType) {
            contact_type_edit_text.setText(value.label)
            viewModel.setSubject(value.key)
        }
    }

    private fun onThemeSelected(value: Any?) {
        if (value != null && value is ContactTheme) {
            contact_theme_edit_text.setText(value.label)
            viewModel.setTheme(value)
        }
    }

    /**
     * Only a document result clears the document field error. disableErrors on send leaves that
     * error in place.
     */
    private fun onDocumentsSelected(value: Any?) {
        if (value != null && value is AppDocuments) {
            disableError(contact_document_til)
            setDocuments(value)
        }
    }

    private fun onViewStateChanged(state: StateBase?) {
        if (state != null) {
            handleViewState(state)
        }
    }

    private fun onSendDataStateChanged(state: StateBase?) {
        if (state != null) {
            handleSendDataViewState(state)
        }
    }

    /**
     * Keeps the view model's input stream and its stored appDocuments in step. The field shows
     * only the count, so three documents display as "3".
     */
    private fun setDocuments(documents: AppDocuments) {
        viewModel.input.documents.onNext(documents.l)
        viewModel.appDocuments = documents
        contact_document_edit_text.setText(documents.l.size.toString())
    }

    /**
     * The return value is Unit, and the map in onCreate forwards that value to viewModel.send
     * after the errors are cleared.
     */
    private fun onSendClicked(
        @Suppress("UNUSED_PARAMETER")
        unit: Unit
    ) {
        disableErrors()
    }

    private fun onNavigationClicked(
        @Suppress("UNUSED_PARAMETER")
        view: View
    ) {
        viewModel.input.onBackPressed()
    }

    private fun onDocumentsClicked(
        @Suppress("UNUSED_PARAMETER")
        unit: Unit
    ) {
        viewModel.input.navigateToDepositFile()
    }

    private fun onAttachmentClicked(
        @Suppress("UNUSED_PARAMETER")
        unit: Unit
    ) {
        viewModel.input.navigateToDepositFile()
    }

    private fun onThemeInputDebounced(
        @Suppress("UNUSED_PARAMETER")
        unit: Unit
    ) {
        viewModel.input.navigateToMessageTheme()
    }

    private fun onTypeInputDebounced(
        @Suppress("UNUSED_PARAMETER")
        unit: Unit
    ) {
        viewModel.input.navigateToMessageType()
    }

    /**
     * StateHidden shows the progress bar and disables the inputs. Every other handled state hides
     * it again.
     */
    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                showProgress(true)
            }
            is StateSuccess<*> -> {
                showProgress(false)
                // The dialog cannot be cancelled, so the user must press OK, which sets RESULT_OK
                // and goes back through the view model.
                AlertDialog.Builder(this)
                    .setTitle(R.string.contact_alert_title)
                    .setMessage(R.string.contact_alert_message)
                    .setPositiveButton(R.string.ok, ::onViewSuccessDialogConfirmed)
                    .setCancelable(false)
                    .show()
            }
            is StateError -> {
                showStateError(state)
            }
            is StateInvalid -> {
                showProgress(false)
                // state.type is compared against ContactField enum names. A name that matches no
                // field shows no error anywhere.
                val element = when (state.type) {
                    ContactField.TYPE.name -> contact_type_til
                    ContactField.THEME.name -> contact_theme_til
                    ContactField.MESSAGE.name -> contact_message_til
                    ContactField.DOCUMENTS.name -> contact_document_til
                    else -> null
                }
                if (element != null) {
                    setErrorValidatingState(element, state.error)
                }
            }
        }
    }

    /**
     * This mirrors handleViewState for the send flow, except that StateInvalid is not handled here
     * and any state without a branch is only logged.
     */
    private fun handleSendDataViewState(state: StateBase) = when (state) {
        is StateHidden -> {
            showProgress(true)
        }
        is StateError -> {
            showStateError(state)
        }
        is StateSuccess<*> -> {
            showProgress(false)
            AlertDialog.Builder(this)
                .setTitle(R.string.contact_alert_title)
                .setMessage(R.string.contact_alert_message)
                .setPositiveButton(R.string.ok, ::onSendSuccessDialogConfirmed)
                .setCancelable(false)
                .show()
        }
        else -> Timber.d("ContactActivity - handleSendDataViewState: $state")
    }

    /**
     * These mappers run on every text change, so an error on a field clears as soon as the user
     * edits that field.
     */
    private fun mapTypeInput(charSequence: CharSequence): String {
        disableError(contact_type_til)
        return charSequence.toString()
    }

    private fun mapThemeInput(charSequence: CharSequence): String {
        disableError(contact_theme_til)
        return charSequence.toString()
    }

    private fun mapMessageInput(charSequence: CharSequence): String {
        disableError(contact_message_til)
        return charSequence.toString()
    }

    /**
     * Truncates the text to the first limit characters. For example, with a limit of 500, text of
     * 503 characters is cut to 500. The setText call fires another after-text event, but the
     * length then equals the limit, so no further change follows.
     */
    private fun limitMessageLength(limit: Int, t: TextViewAfterTextChangeEvent) {
        if (t.view().text.length > limit) {
            contact_message_edit_text.setText(t.view().text.subSequence(0, limit).toString())
        }
    }

    private fun disableErrors() {
        disableError(contact_type_til)
        disableError(contact_theme_til)
        disableError(contact_message_til)
    }

    /**
     * The error text is cleared and the error area is turned off, so the layout gives up the space
     * it reserved for the error.
     */
    private fun disableError(layout: TextInputLayout) {
        layout.isErrorEnabled = false
        layout.error = null
    }

    private fun setErrorValidatingState(textInputLayout: TextInputLayout, @StringRes error: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(error)
    }

    /**
     * The inputs, the attachment icon and the progress bar are toggled together, so nothing can be
     * edited while a request is in progress.
     */
    private fun showProgress(show: Boolean) {
        contact_message_til.isEnabled = !show
        contact_theme_til.isEnabled = !show
        contact_type_til.isEnabled = !show
        imageView_add_attachment.isEnabled = !show
        contact_document_til.isEnabled = !show

        contact_progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * When both data and intMessage are present, the data is formatted into the string resource.
     * With only intMessage, the plain resource text is shown. When intMessage is null, no dialog
     * appears even if data is present.
     */
    private fun showStateError(state: StateError) {
        showProgress(false)
        val data = state.data
        val intMessage = state.intMessage
        val message = if (data != null && intMessage != null)
            String.format(getString(intMessage), data)
        else if (intMessage != null) {
            getString(intMessage)
        } else {
            null
        }
        if (message != null) {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showNoEmailDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.contact_alert_message_no_email_title)
            .setMessage(R.string.contact_alert_message_no_email)
            .setPositiveButton(android.R.string.ok, ::onNoEmailDialogConfirmed)
            .setCancelable(false)
            .show()
    }

    private fun onNoEmailDialogConfirmed(dialog: DialogInterface, which: Int) {
        viewModel.onBackPressed()
    }

    /**
     * Both success handlers set RESULT_OK before asking the view model to go back, so the caller
     * receives the result when the screen closes.
     */
    private fun onSendSuccessDialogConfirmed(dialog: DialogInterface, which: Int) {
        setResult(Activity.RESULT_OK)
        viewModel.onBackPressed()
    }

    private fun onViewSuccessDialogConfirmed(dialog: DialogInterface, which: Int) {
        setResult(Activity.RESULT_OK)
        viewModel.onBackPressed()
    }

    companion object {
        const val MESSAGE = "message"

        /**
         * Stores the message under the MESSAGE key. ContactActivityArgs.fromIntent reads the
         * launch intent when args is first used.
         */
        fun Context.createIntent(message: Message): Intent {
            val intent = Intent(this, ContactActivity::class.java)
            intent.putExtra(MESSAGE, message)
            return intent
        }

        /**
         * On the JVM the extension above and this function would both compile to
         * createIntent(Context, Message). Renaming this one to createReplyIntent avoids that clash
         * and gives Java callers a distinct name.
         */
        @JvmName("createReplyIntent")
        fun createIntent(context: Context, message: Message) = context.createIntent(message)

    }
}
