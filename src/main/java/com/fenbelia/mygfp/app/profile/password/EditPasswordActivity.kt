/*
 * Runs the change-password screen. The three password fields and the send button push values into
 * the EditPasswordViewModel inputs through RxBinding streams, which AutoDispose ties to
 * scopeProvider. The view model's viewState LiveData drives the spinner, the per-field errors and
 * the dialogs. Navigation commands from the shared Cicerone Router reach this activity only while
 * its navigator is attached, from onResumeFragments until onPause. The view model must exist
 * before any stream subscribes to it, so onCreate creates it first.
 */
package com.fenbelia.mygfp.app.profile.password

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import editpassword.EditPasswordField
import editpassword.EditPasswordViewModel
import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess

class EditPasswordActivity : BaseInjectActivity(), RouterProvider {

    private lateinit var viewModel: EditPasswordViewModel
    /**
     * Both are resolved lazily from the base class injector, on first access.
     */
    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * Cicerone calls this for each command, but only while the navigator is set on
     * navigatorHolder.
     */
    private val navigator = Navigator { command -> handleNavigationCommand(command) }

    /**
     * This string is the tag for the factory binding in provideOverridingModule, so the two must
     * stay equal.
     */
    override fun getFactoryName(): String {
        return "edit_profile_password"
    }

    // Binds the view model factory under this screen's factory name
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(this@EditPasswordActivity.getFactoryName()) with
                // provider builds a new factory on each lookup, and ViewModelInitializer pulls its
                // three constructor arguments from the Kodein scope.
                provider { ViewModelInitializer(this) }
        }
    }

    /**
     * Turning the error flag off and nulling the text clears both the message and its reserved
     * space.
     */
    private fun disableError(tilOld: TextInputLayout) {
        tilOld.isErrorEnabled = false
        tilOld.error = null
    }

    private fun disableErrors() {
        val tilOld = findViewById<TextInputLayout>(R.id.edit_password_old_til)
        disableError(tilOld)
        val tilNew = findViewById<TextInputLayout>(R.id.edit_password_new_til)
        disableError(tilNew)
        val tilRepeat = findViewById<TextInputLayout>(R.id.edit_password_repeat_til)
        disableError(tilRepeat)
    }

    /**
     * Hidden and Loading both show the spinner. An error with a null intMessage passes null on, so
     * no dialog appears, though the spinner is still hidden.
     */
    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> showProgress(true)
            is StateLoading -> showProgress(true)
            is StateInvalid -> showFieldError(viewState)
            is StateSuccess<*> -> showEditInfoDialog()
            is StateError -> showErrorDialog(viewState.intMessage?.let { getString(it) })
        }
    }

    /**
     * Back closes the screen. Replace acts only for "login_screen", and any other command or key
     * is ignored.
     */
    private fun handleNavigationCommand(command: Command) {
        when (command) {
            is Back -> finish()
            is Replace -> {
                if (command.screenKey == "login_screen") {
                    startActivity(Intent(this, LoginActivity::class.java).apply {
                        // CLEAR_TASK with NEW_TASK empties the task, leaving login as the only
                        // activity.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    finish()
                }
            }
        }
    }

    private fun onNavigationIconClick(ui: View) {
        viewModel.input.onBackPressed()
    }

    /**
     * Runs on every text change, so a stale error disappears as soon as the user edits that field.
     */
    private fun clearOldPasswordErrorAndGetText(oldPassword: CharSequence): String {
        val tilOld = findViewById<TextInputLayout>(R.id.edit_password_old_til)
        disableError(tilOld)
        return oldPassword.toString()
    }

    private fun clearNewPasswordErrorAndGetText(newPassword: CharSequence): String {
        val tilNew = findViewById<TextInputLayout>(R.id.edit_password_new_til)
        disableError(tilNew)
        return newPassword.toString()
    }

    private fun clearRepeatPasswordErrorAndGetText(repeatPassword: CharSequence): String {
        val tilNew = findViewById<TextInputLayout>(R.id.edit_password_repeat_til)
        disableError(tilNew)
        return repeatPassword.toString()
    }

    /**
     * Returns Unit, so the stream still emits one Unit per click into viewModel.send, after every
     * error has been cleared.
     */
    private fun clearAllErrorsOnSend(sendClick: Unit) {
        disableErrors()
    }

    /**
     * LiveData may hold null, and null is skipped.
     */
    private fun onViewStateChanged(viewState: StateBase?) {
        viewState?.let {
            handleViewState(it)
        }
    }

    /**
     * viewState.type is compared with the enum constant names. A type that matches none leaves til
     * null, so only the spinner is hidden.
     */
    private fun showFieldError(viewState: StateInvalid) {
        var til: TextInputLayout? = null

        showProgress(false)

        when (viewState.type) {
            EditPasswordField.OLDPASSWORD.name -> {
                til = findViewById(R.id.edit_password_old_til)
            }
            EditPasswordField.NEWPASSWORD.name -> {
                til = findViewById(R.id.edit_password_new_til)
            }
            EditPasswordField.REPEATNEWPASSWORD.name -> {
                til = findViewById(R.id.edit_password_repeat_til)
            }
        }

        til?.let {
            setErrorValidatingState(it, viewState.error)
        }
    }

    /**
     * With a null message, the spinner is hidden and no dialog is shown.
     */
    private fun showErrorDialog(message: String?) {
        showProgress(false)

        message?.let {
            AlertDialog.Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showEditInfoDialog() {
        showProgress(false)

        // Because it can't be cancelled, only the OK button closes it, and that hands control to
        // the view model's back handling.
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setMessage(R.string.edit_info_dialog_body)
            .setPositiveButton(R.string.ok) { dialog, which -> onEditInfoDialogOk(dialog, which) }
            .setCancelable(false)
            .show()
    }

    private fun onEditInfoDialogOk(dialog: DialogInterface, i: Int) {
        viewModel.onBackPressed()
    }

    /**
     * errorMessageResId is a string resource id, resolved here.
     */
    private fun setErrorValidatingState(
        til: TextInputLayout,
        errorMessageResId: Int
    ) {
        til.isErrorEnabled = true
        til.error = getString(errorMessageResId)
    }

    /**
     * true disables the send button and the group, and shows the spinner. false re-enables both
     * and sets the spinner to GONE.
     */
    private fun showProgress(visible: Boolean) {
        val okButton = findViewById<TextView>(R.id.edit_password_send)
        val loginGroup = findViewById<Group>(R.id.edit_password_group)
        val loginProgress = findViewById<ProgressBar>(R.id.edit_password_progress)

        okButton.isEnabled = !visible
        loginGroup.isEnabled = !visible
        loginProgress.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * super is not called. The screen closes only when the view model sends a Back command through
     * the router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_password)
        val appBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(appBar)

        // factory comes from the base class. viewModel must be set here, before the subscriptions
        // below read viewModel.input.
        viewModel = ViewModelProviders.of(this, factory).get(EditPasswordViewModel::class.java)
        appBar.title = getString(R.string.edit_password_toolbar_title)
        appBar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        appBar.setNavigationOnClickListener { vi -> onNavigationIconClick(vi) }

        findViewById<TextInputEditText>(R.id.editText_edit_password_old).textChanges()
            .map { oldPassword ->
                clearOldPasswordErrorAndGetText(
                    oldPassword
                )
            }
            .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(viewModel.input.oldPassword)

        findViewById<TextInputEditText>(R.id.editText_edit_password_new).textChanges()
            .map { newPassword ->
                clearNewPasswordErrorAndGetText(
                    newPassword
                )
            }
            .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(viewModel.input.newPassword)

        findViewById<TextInputEditText>(R.id.editText_edit_password_repeat).textChanges()
            .map { repeatPassword ->
                clearRepeatPasswordErrorAndGetText(
                    repeatPassword
                )
            }
            .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(viewModel.input.repeatPassword)

        findViewById<TextView>(R.id.edit_password_send).clicks()
            .map { clearAllErrorsOnSend(it) }
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe(viewModel.send)

        // Tints the spinner's indeterminate drawable with the loadingButton color.
        findViewById<ProgressBar>(R.id.edit_password_progress)
            .indeterminateDrawable
            .setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)
        // The observation is bound to this activity's lifecycle, so states are delivered only
        // while it is started.
        viewModel.output.viewState.observe(this, Observer { viewState -> onViewStateChanged(viewState) })
    }

    override fun onPause() {
        // The navigator is detached before super.onPause, so no command reaches a paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * The navigator is attached after the fragments resume, so commands run against a fully
     * resumed screen.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Satisfies RouterProvider with the injected router.
     */
    override val router: Router
        get() = routerLocal
}
