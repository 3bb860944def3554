/*
 * Runs a screen for editing a contact's fixed phone number, mobile number and email. Each field's
 * text and each send click are streamed into the ContactViewModel. Two LiveData state streams are
 * drawn back onto the screen. The fetch stream shows a loader, then fills the form from the first
 * contact. The view stream drives the send progress, per-field errors and result dialogs. Router
 * commands run only between onResumeFragments and onPause, while the navigator is attached: Back
 * closes the screen, and Replace with the login key restarts the task at LoginActivity.
 */
package com.fenbelia.mygfp.app.profile.contact

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import app.contact2.ContactField
import app.contact2.ContactViewModel
import app.contact2.ContactViewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_edit_contact.*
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

class EditContactActivity : BaseInjectActivity(), RouterProvider {
    
    /**
     * Both lookups are kept as property delegates, so they are declared at construction but
     * resolved only when routerLocal or navigatorHolder is first read.
     */
    private val routerLocalDelegate = injector.instance<Router>()
    private val navigatorHolderDelegate = injector.instance<NavigatorHolder>()
    /**
     * Assigned in onCreate, so a back press or a navigation click before then would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ContactViewModel

    /**
     * The key under which provideOverridingModule binds the factory; both must give the same
     * string.
     */
    override fun getFactoryName(): String = "edit_profile_contact"
    override val router: Router get() = routerLocal
    private val routerLocal: Router by routerLocalDelegate
    private val navigatorHolder: NavigatorHolder by navigatorHolderDelegate
    /**
     * Created once, so the same navigator instance is set on resume and removed on pause.
     */
    private val navigatorCallback = Navigator { handleNavigationCommand(it) }

    // Binds the view model factory under this screen's factory name
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        // provider builds a new factory on each request, and each instance() argument is resolved
        // by type from the surrounding Kodein container.
        bind<ViewModelProvider.Factory>(getFactoryName()) with
            provider {
                ContactViewModelFactory(
                    instance(),
                    instance(),
                    instance(),
                    instance()
                )
            }
    }

    /**
     * A system back press goes to the view model instead of finishing here; the screen closes only
     * when a Back command comes through the navigator.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * The subscribe results are not kept; AutoDispose ends each subscription with the scope, which
     * is why CheckResult is suppressed.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contact)
        setSupportActionBar(toolbar)
        // Must run before the subscriptions below, because they all read viewModel.input or
        // viewModel.send.
        viewModel = ViewModelProviders.of(this, factory).get(ContactViewModel::class.java)

        toolbar.title = getString(R.string.edit_contact_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        toolbar.setNavigationOnClickListener(::onNavigationClick)

        // RxBinding's textChanges also emits the current text on subscribe. Each emission clears
        // this field's error, then passes the text on unchanged to the view model.
        editText_edit_contact_fix
            .textChanges()
            .map(CharSequence::toString)
            .map(::onFixTextChanged)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.phoneNumber())
        editText_edit_contact_mobile
            .textChanges()
            .map(CharSequence::toString)
            .map(::onMobileTextChanged)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.mobileNumber())
        editText_edit_contact_email
            .textChanges()
            .map(CharSequence::toString)
            .map(::onEmailTextChanged)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.email())
        // Each click clears all three field errors first, then sends the Unit that map returns
        // into viewModel.send.
        edit_contact_send.clicks()
            .map(::clearErrorsOnSend)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        edit_contact_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)
        // The view stream and the fetch stream are observed separately; each is tied to this
        // activity's lifecycle.
        viewModel.output.viewState.observe(this) { state -> onViewStateChanged(state) }
        viewModel.getStateLiveData().observe(this) { state -> onFetchStateChanged(state) }
    }

    override fun onPause() {
        // Cicerone holds commands issued while no navigator is set and replays them once
        // setNavigator is called again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigatorCallback)
    }
    
    private fun onViewStateChanged(state: StateBase?) {
        // A null emission from LiveData is ignored.
        state?.let(::handleViewState)
    }
    
    private fun onFetchStateChanged(state: StateBase?) {
        state?.let(::handleFetchState)
    }

    private fun handleViewState(state: StateBase) {
        // Hidden and Loading both lock the form. Only the Invalid, Success and Error branches
        // unlock it, and any other StateBase subtype is ignored.
        when {
            state is StateHidden -> showProgress(true)
            state is StateLoading -> showProgress(true)
            state is StateInvalid -> showValidationError(state)
            state is StateSuccess<*> -> showInfoDialog(state)
            // intMessage is a string resource id. If it is null, no dialog is shown, but the form
            // is still re-enabled.
            state is StateError -> showErrorDialog(state.intMessage?.let(::getString))
        }
    }

    private fun handleFetchState(state: StateBase) {
        // Unlike the view stream, a fetch error only hides the loader and reveals the form, with
        // no dialog.
        when {
            state is StateHidden -> showFetchProgress(true)
            state is StateLoading -> showFetchProgress(true)
            state is StateError -> showFetchProgress(false)
            // The cast throws ClassCastException if a success carries anything other than a
            // ContactList.
            state is StateSuccess<*> -> fillContactForm(state.data as ContactList)
        }
    }

    private fun showProgress(show: Boolean) {
        if (show) {
            edit_contact_send.isEnabled = false
            edit_contact_group.isEnabled = false
            edit_contact_progress.visibility = View.VISIBLE
        } else {
            edit_contact_send.isEnabled = true
            edit_contact_group.isEnabled = true
            edit_contact_progress.visibility = View.GONE
        }
    }

    private fun showFetchProgress(show: Boolean) {
        // While fetching, the group and the send button become INVISIBLE, so they keep their
        // layout space. Afterwards the loader is GONE and both become VISIBLE.
        val visibility = if (show) {
            edit_fetch_contact_progress.visibility = View.VISIBLE
            View.INVISIBLE
        } else {
            edit_fetch_contact_progress.visibility = View.GONE
            View.VISIBLE
        }
        edit_contact_group.visibility = visibility
        edit_contact_send.visibility = visibility
    }
    
    private fun fillContactForm(data: ContactList) {
        showFetchProgress(false)
        // Only the first contact is used. An empty list leaves the fields as they are, but the
        // form is still revealed.
        data.contact.firstOrNull()?.let {
            // setText fires the textChanges streams, so the fetched values also reach the view
            // model inputs and clear each field's error.
            editText_edit_contact_fix.setText(it.phoneNumber)
            editText_edit_contact_mobile.setText(it.mobileNumber)
            editText_edit_contact_email.setText(it.email)
        }
    }

    private fun showValidationError(state: StateInvalid) {
        showProgress(false)
        // state.type is matched against the ContactField enum names. An unknown type only
        // re-enables the form.
        when (state.type) {
            ContactField.PHONENUMBER.name -> setErrorValidatingState(edit_contact_fix_til, state.error)
            ContactField.MOBILENUMBER.name -> setErrorValidatingState(edit_contact_mobile_til, state.error)
            ContactField.EMAIL.name -> setErrorValidatingState(edit_contact_email_til, state.error)
        }
    }

    private fun showInfoDialog(state: StateSuccess<*>) {
        showProgress(false)

        // Because the dialog is not cancelable, it can be dismissed only through its OK button,
        // and that button runs one of the two actions below.
        val builder = AlertDialog.Builder(this).setTitle(R.string.edit_info_dialog_title).setCancelable(false)

        when (state.data) {
            is Boolean -> {
                builder.setMessage(R.string.edit_info_dialog_body_with_disconnect)
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    viewModel.disconnect()
                }
            }
            else -> {
                builder.setMessage(R.string.edit_info_dialog_body)
                builder.setPositiveButton(R.string.ok) { _, _ ->
                    viewModel.onBackPressed()
                }
            }
        }
        builder.show()
    }

    private fun showErrorDialog(errorMessage: String?) {
        showProgress(false)
        if (errorMessage == null) {
            return
        }
        // OK has no listener, so it only dismisses the dialog.
        AlertDialog
            .Builder(this)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Takes the click's Unit so it can be passed to map; it returns Unit.
     */
    private fun clearErrorsOnSend(unit: Unit) {
        disableErrors()
    }

    private fun onNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }
    
    /**
     * A pass-through used in map: it clears this field's error and returns the text unchanged for
     * the view model.
     */
    private fun onFixTextChanged(text: String): String {
        disableError(edit_contact_fix_til)
        return text
    }
    
    private fun onMobileTextChanged(text: String): String {
        disableError(edit_contact_mobile_til)
        return text
    }
    
    private fun onEmailTextChanged(text: String): String {
        disableError(edit_contact_email_til)
        return text
    }
    
    /**
     * errorMessageRes is a string resource id, resolved to text here.
     */
    private fun setErrorValidatingState(input: TextInputLayout, errorMessageRes: Int) {
        input.setErrorEnabled(true)
        input.setError(getString(errorMessageRes))
    }

    private fun disableError(input: TextInputLayout) {
        input.setErrorEnabled(false)
        input.setError(null)
    }

    private fun disableErrors() {
        disableError(edit_contact_fix_til)
        disableError(edit_contact_mobile_til)
        disableError(edit_contact_email_til)
    }

    private fun handleNavigationCommand(command: Command) {
        // Any command other than Back or Replace is ignored, as is a Replace whose key is not
        // "login_screen".
        when (command) {
            is Back -> finish()
            is Replace -> when (command.screenKey) {
                "login_screen" -> {
                    // NEW_TASK together with CLEAR_TASK starts login as the only activity in a
                    // fresh task, which drops the whole back stack; finish() then ends this
                    // instance.
                    startActivity(
                        Intent(this, LoginActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    finish()
                }
            }
        }
    }
}
