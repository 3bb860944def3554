/*
 * Runs the first step of password recovery, a form with an ID field and an SS number field. Text
 * changes and send clicks go to the view model's inputs through Rx streams tied to the screen's
 * AutoDispose scope. The view model's LiveData state comes back through observeViewState: loading
 * locks the form, an invalid state marks one field, success opens a result dialog and an error
 * opens a message dialog. Navigation runs through a Cicerone router whose navigator is attached
 * only between onResumeFragments and onPause, where a Back command finishes the activity.
 */
package com.fenbelia.mygfp.app.dorvalor.passwordrecovery.init

import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import app.recovery.init.FormField
import app.recovery.init.InitPasswordRecoveryViewModel
import app.recovery.init.InitPasswordRecoveryViewModelFactory
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateInvalid
import app.support.StateSuccess
import app.support.ValidationType
import app.user.UserUseCase

class InitPasswordRecoveryActivity : BaseInjectActivity(), RouterProvider {

    /**
     * provideOverridingModule binds the view model factory under this same string, so the two must
     * stay equal.
     */
    override fun getFactoryName(): String = "init_forget_password_screen"

    private val routerLocal: Router by instance()

    /**
     * Exposes the injected router through RouterProvider.
     */
    override val router: Router
        get() = routerLocal

    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Passes each router command to onRouterCommand.
     */
    private val navigatorCallback = Navigator(this@InitPasswordRecoveryActivity::onRouterCommand)

    private lateinit var viewModel: InitPasswordRecoveryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_init_password_recovery)

        // ViewModelProviders returns the same view model instance across configuration changes, so
        // state survives a rotation.
        viewModel = ViewModelProviders.of(this, factory)[InitPasswordRecoveryViewModel::class.java]

        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.init_password_recovery_toolbar_title)
            navigationIcon = ContextCompat.getDrawable(this@InitPasswordRecoveryActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener(this@InitPasswordRecoveryActivity::onNavigationClick)
        }

        // textChanges also emits the current text on subscribe. Each emission first clears this
        // field's error, so a stale message disappears as soon as the user edits, then pushes the
        // plain string to the view model.
        findViewById<TextInputEditText>(R.id.editText_init_password_recovery_name)
            .textChanges()
            .map(::mapIdInput)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.getId())

        findViewById<TextInputEditText>(R.id.editText_init_password_recovery_ss)
            .textChanges()
            .map(::mapSsInput)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.getSsNumber())

        // Each click is mapped through onSendClicked, which clears both field errors before the
        // view model receives the send event.
        findViewById<TextView>(R.id.init_password_recovery_send)
            .clicks()
            .map(::onSendClicked)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // Tints the progress spinner with the loadingButton color.
        findViewById<ProgressBar>(R.id.init_password_recovery_progress)
            .indeterminateDrawable
            .setColorFilter(
                ContextCompat.getColor(
                    this@InitPasswordRecoveryActivity,
                    R.color.loadingButton
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )

        // The header text holds three parts separated by "##"; the middle part is set in bold.
        try {
            val mavenProBold = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mavenProMedium = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            // Splitting "A##BC##D" gives ["A", "BC", "D"]. Fewer than three parts makes header[1]
            // or header[2] throw, which the catch below handles.
            val header = getString(R.string.init_password_recovery_header).split("##")

            // Spans are measured from the builder's growing length. With the parts above, the
            // medium span covers 0..1, the bold span 1..3 (length 3 minus 2), and the final medium
            // span 3..4.
            findViewById<TextView>(R.id.init_password_recovery_header).text = SpannableStringBuilder().apply {
                append(header[0])
                setSpan(
                   CustomTypefaceSpan("", mavenProMedium!!),
                    0,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(header[1])
                setSpan(
                    CustomTypefaceSpan("", mavenProBold!!),
                    length - header[1].length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append(header[2])
                setSpan(
                    CustomTypefaceSpan("", mavenProMedium),
                    length - header[2].length,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            // Fallback for a missing font, which makes !! throw, or a malformed header string: the
            // same text with the markers stripped and no styling.
            findViewById<TextView>(R.id.init_password_recovery_header).text =
                getString(R.string.init_password_recovery_header).replace("##", "")
        }

        // LiveData delivers states only while this activity is at least started.
        viewModel.output.viewState.observe(this@InitPasswordRecoveryActivity, this@InitPasswordRecoveryActivity::observeViewState)
    }

    /**
     * Back is left to the view model, which finishes the screen by sending Back through the
     * router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is set only once fragments are resumed and is removed in onPause, so
        // router commands act on this activity only while it is in the foreground.
        navigatorHolder.setNavigator(navigatorCallback)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    @Suppress("unused", "UNUSED_PARAMETER")
    private fun onRouterCommand(command: Command) {
        // Only Back is handled; any other command is ignored.
        when (command) {
            is Back -> finish()
        }
    }

    private fun observeViewState(state: StateBase?) {
        // Null and unrecognized states change nothing. A success state's data is expected to be a
        // RegistrationValidationType.
        when (state) {
            is StateLoading -> { showProgress(true) }
            is StateInvalid -> { showFieldError(state) }
            is StateSuccess<*> -> { showResultDialog(state.data as RegistrationValidationType) }
            is StateError -> { showErrorDialog(state.intMessage?.let { getString(it) }) }
            else -> {}
        }
    }

    private fun onNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun mapIdInput(input: CharSequence): String {
        findViewById<TextInputLayout>(R.id.init_password_recovery_id_til)
            .disableError()
        return input.toString()
    }

    private fun mapSsInput(input: CharSequence): String {
        findViewById<TextInputLayout>(R.id.init_password_recovery_ss_til)
            .disableError()
        return input.toString()
    }

    private fun disableErrors() {
        findViewById<TextInputLayout>(R.id.init_password_recovery_id_til)
            .disableError()
        findViewById<TextInputLayout>(R.id.init_password_recovery_ss_til)
            .disableError()
    }

    private fun TextInputLayout.disableError() {
        isErrorEnabled = false
        error = null
    }

    private fun onSendClicked(unit: Unit) {
        disableErrors()
    }

    private fun showFieldError(state: StateInvalid) {
        showProgress(false)

        // The state's type string is matched against FormField enum names. An unknown type returns
        // after hiding progress, so no field shows an error.
        val input = when (state.type) {
            FormField.ID.name -> findViewById<TextInputLayout>(R.id.init_password_recovery_id_til)
            FormField.SSNUMBER.name -> findViewById<TextInputLayout>(R.id.init_password_recovery_ss_til)
            else -> return
        }

        input.setErrorValidatingState(state.error)
    }

    private fun showErrorDialog(message: String?) {
        showProgress(false)

        // A null message, for example a StateError without intMessage, only hides progress and
        // shows no dialog.
        if (message != null) {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showResultDialog(result: RegistrationValidationType) {
        // The type is compared with the localized text of the MAIL resource. Any other value gets
        // the paper body.
        val bodyTextId =
            if (result.type == getString(ValidationType.MAIL.value))
                R.string.init_password_recovery_dialog_body_mail
            else
                R.string.init_password_recovery_dialog_body_paper

        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.init_password_recovery_dialog_title)
            .setMessage(bodyTextId)
            .setPositiveButton(R.string.ok, ::onResultDialogOk)
            .show()
    }

    /**
     * Confirming the result dialog hands back navigation to the view model.
     */
    private fun onResultDialogOk(dialog: DialogInterface, which: Int) {
        viewModel.onBackPressed()
    }

    /**
     * errorData is a string resource id, resolved here into the field's error text.
     */
    private fun TextInputLayout.setErrorValidatingState(@StringRes errorData: Int) {
        isErrorEnabled = true
        error = getString(errorData)
    }

    private fun showProgress(show: Boolean) {
        // Disables the send button and the group and shows the spinner while a request runs. False
        // reverses all three, and each call looks the views up again.
        if (show) {
            findViewById<TextView>(R.id.init_password_recovery_send).isEnabled = false
            findViewById<Group>(R.id.init_password_recovery_group).isEnabled = false
            findViewById<ProgressBar>(R.id.init_password_recovery_progress).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.init_password_recovery_send).isEnabled = true
            findViewById<Group>(R.id.init_password_recovery_group).isEnabled = true
            findViewById<ProgressBar>(R.id.init_password_recovery_progress).visibility = View.GONE
        }
    }

    // Binds the view model factory under this screen's factory name.
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        // A provider builds a new factory on each request, taking the router and UserUseCase from
        // the container.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            InitPasswordRecoveryViewModelFactory(instance<Router>(), instance<UserUseCase>())
        }
    }
}
