/*
 * Lets the user set a new password using a token taken from the launching intent. Text changes in
 * the two password fields and send-button clicks are streamed into the view model's inputs, and
 * each one clears the matching field error on the way. The view model's view-state LiveData drives
 * the progress indicator, the field errors and the result dialogs. Router navigation commands are
 * applied only between onResumeFragments and onPause, because that is when the navigator is
 * attached to the holder.
 */
package com.fenbelia.mygfp.app.dorvalor.passwordrecovery

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_password_recovery.*
import app.passwordrecovery.PasswordField
import app.passwordrecovery.PasswordRecoveryViewModel
import app.passwordrecovery.PasswordRecoveryViewModelFactory
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateInvalid
import app.support.StateSuccess

class PasswordRecoveryActivity : BaseInjectActivity(), RouterProvider {

    private lateinit var viewModel: PasswordRecoveryViewModel

    /**
     * Lazy because the intent is not yet available when the activity is constructed; a missing
     * extra becomes an empty string, which is still handed to the view model factory.
     */
    private val token: String by lazy { intent.getStringExtra(TOKEN) ?: "" }
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    override val router: Router
        get() = routerLocal

    /**
     * Kept in a field so that the same Navigator instance is set on the holder and later removed
     * from it.
     */
    private val navigationHandler = Navigator { command -> handleNavigation(command) }

    companion object {
        const val TOKEN = "token"
    }

    override fun getFactoryName() = "forget_password_screen"

    /**
     * A provider binding, so each request builds a new factory from two injected instances and the
     * token.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            PasswordRecoveryViewModelFactory(instance(), instance(), token)
        }
    }

    /**
     * System back goes to the view model instead of finishing directly; the activity closes only
     * when a Back command reaches handleNavigation.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_password_recovery)

        // Must come before the subscriptions below, since they feed the view model's inputs.
        viewModel = ViewModelProviders.of(this, factory).get(PasswordRecoveryViewModel::class.java)

        toolbar.setTitle(getString(R.string.init_password_recovery_toolbar_title))
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { onBackClicked(it) }

        // RxBinding's textChanges also emits the current text on subscribe, so the view model gets
        // an initial empty value; each emission first clears this field's error.
        editText_password_recovery_password
            .textChanges()
            .map { onPasswordTextChanged(it) }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.password)

        editText_password_recovery_password_repeat
            .textChanges()
            .map { onRepeatPasswordTextChanged(it) }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.repeatPassword)

        // Each click clears both field errors and then forwards Unit to viewModel.send;
        // autoDisposable ends the subscription with the scope provider.
        password_recovery_send
            .clicks()
            .map { onSendClicked(it) }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.send)

        password_recovery_progress.apply {
            indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(
                    this@PasswordRecoveryActivity,
                    R.color.loadingButton
                ), PorterDuff.Mode.SRC_IN
            )
        }

        initInterfaceObservables()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached here and removed in onPause before super, so commands are applied only while
        // the activity is resumed.
        navigatorHolder.setNavigator(navigationHandler)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    // region
    // Binding event
    // Output
    private fun initInterfaceObservables() {
        viewModel.output.viewState.observe(this, Observer { observeViewState(it) })
    }

    /**
     * LiveData can deliver null, which is ignored here.
     */
    private fun observeViewState(viewState: StateBase?) {
        viewState?.let {
            handleViewState(it)
        }
    }

    /**
     * StateLoading only shows progress, while each other handled state hides it in its own
     * handler; any other state leaves the UI unchanged.
     */
    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateLoading -> showProgress(true)
            is StateSuccess<*> -> showSuccessDialog()
            is StateError -> showErrorDialog(viewState.intMessage?.let { getString(it) })
            is StateInvalid -> handleFieldError(viewState)
            else -> {}
        }
    }

    private fun handleFieldError(viewState: StateInvalid) {
        showProgress(false)
        // Matched against the enum constant names; any other type hides progress but sets no field
        // error.
        when (viewState.type) {
            PasswordField.PASSWORD.name -> setErrorValidatingState(
                password_recovery_password_til,
                viewState.error
            )
            PasswordField.REPEATPASSWORD.name -> setErrorValidatingState(
                password_recovery_password_repeat_til,
                viewState.error
            )
        }
    }

    /**
     * Enabling the error first makes the layout reserve space for the message set on the next
     * line.
     */
    private fun setErrorValidatingState(inputLayout: TextInputLayout, errorRes: Int) {
        inputLayout.isErrorEnabled = true
        inputLayout.error = getString(errorRes)
    }

    private fun showErrorDialog(description: String?) {
        showProgress(false)
        // With no message resource, progress is hidden but no dialog appears, so the user stays on
        // the form.
        description?.let {
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok) { di, id -> onErrorDialogConfirmed(di, id) }
                .setCancelable(false).show()
        }
    }

    private fun onErrorDialogConfirmed(di: DialogInterface, id: Int) {
        viewModel.openLogin()
    }

    /**
     * Disabling the button and the group while loading blocks repeated sends until a result state
     * arrives.
     */
    private fun showProgress(show: Boolean) {
        if (show) {
            password_recovery_send.isEnabled = false
            password_recovery_group.isEnabled = false
            password_recovery_progress.visibility = View.VISIBLE
        } else {
            password_recovery_send.isEnabled = true
            password_recovery_group.isEnabled = true
            password_recovery_progress.visibility = View.GONE
        }
    }

    private fun showSuccessDialog() {
        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setMessage(R.string.edit_info_dialog_body)
            .setPositiveButton(R.string.ok) { di, id -> onSuccessDialogConfirmed(di, id) }
            .setCancelable(false).show()

    }

    private fun onSuccessDialogConfirmed(di: DialogInterface, id: Int) {
        viewModel.openLogin()

    }

    // Interface binding
    private fun onBackClicked(view: View) {
        viewModel.input.onBackPressed()
    }

    /**
     * Clears the stale error as soon as the user edits the field, then passes the text to the view
     * model as a String.
     */
    private fun onPasswordTextChanged(text: CharSequence): String {
        disableError(password_recovery_password_til)
        return text.toString()
    }

    private fun onRepeatPasswordTextChanged(text: CharSequence): String {
        disableError(password_recovery_password_repeat_til)
        return text.toString()
    }

    /**
     * Returns Unit, so the click stream keeps its Unit type for viewModel.send.
     */
    private fun onSendClicked(clicked: Unit) {
        disableErrors()
    }

    // Helpers
    private fun disableError(inputLayout: TextInputLayout) {
        // Turning the error off and nulling the text together collapse the layout's error area.
        inputLayout.isErrorEnabled = false
        inputLayout.error = null
    }

    private fun disableErrors() {
        disableError(password_recovery_password_til)
        disableError(password_recovery_password_repeat_til)

    }

    // endregion

    // region
    // Navigation
    private fun handleNavigation(command: Command) {
        when (command) {
            is Replace -> {
                // Only the login screen key is handled: login starts and this activity finishes,
                // so back does not return here. Other keys and other command types are ignored.
                when (command.screenKey) {
                    "login_screen" -> {
                        startActivity(LoginActivity.createIntent(this))
                        finish()
                    }
                }
            }
            is Back -> {
                finish()
            }
        }
    }
    // endregion
}
