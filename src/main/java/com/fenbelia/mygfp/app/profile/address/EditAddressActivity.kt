/*
 * Edits a single address: six text fields and the send button feed the inputs of an
 * AddressFormViewModel, and two LiveData streams from it drive the screen. The fetch stream first
 * shows a form-wide spinner, then fills the fields from the loaded address. The submit stream
 * drives the button spinner, per-field errors and result dialogs. Navigation goes through a
 * Cicerone navigator that is attached in onResumeFragments and removed in onPause, so Back and
 * Replace commands reach this activity only between those calls. Back and close both go through
 * the view model rather than finishing directly.
 */
package com.fenbelia.mygfp.app.profile.address

import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.address.AddressList
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_edit_address.*
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.address.AddressField
import app.address.AddressFormViewModel
import app.address.AddressFormViewModelFactory
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class EditAddressActivity : BaseInjectActivity(), ViewInput {
    private lateinit var viewModel: AddressFormViewModel
    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()

    /**
     * The same name tags the factory binding in provideOverridingModule, so the key there changes
     * with it.
     */
    override fun getFactoryName(): String = "edit_profile_address"

    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            val factoryName = getFactoryName()
            // The provider builds a new factory on each request, from two instances Kodein
            // resolves by type plus the default country read from resources.
            bind<ViewModelProvider.Factory>(factoryName) with provider {
                AddressFormViewModelFactory(
                    instance(),
                    instance(),
                    getString(R.string.address_default_country)
                )
            }
        }
    }
    /**
     * Adapts Cicerone's single-method Navigator to a lambda, so every command applied while it is
     * attached lands in handleNavigationCommand.
     */
    private val navigatorCommandListener = Navigator { command ->
        handleNavigationCommand(command)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_address)
        setSupportActionBar(toolbar)
        // The factory comes from the base class. ViewModelProviders scopes the view model to this
        // activity, so a configuration change reuses it instead of building a new one.
        viewModel = ViewModelProviders.of(this, factory)
            .get(AddressFormViewModel::class.java)

        toolbar.title = getString(R.string.edit_address_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            onCloseClicked()
        }

        // Each field follows the same pattern: clear that field's error on every change, convert
        // the text to a String, and push it into the matching view model input until the scope
        // ends. RxBinding's textChanges also emits the current text on subscribe. The inputs
        // therefore start with the empty strings, and the setText calls in fillAddress push the
        // fetched values into them.
        editText_edit_address_name.textChanges()
            .map {
                clearNameErrorOnChange(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.recipient)
        editText_edit_address_street.textChanges()
            .map {
                clearStreetOnChange(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.line1)
        editText_edit_address_line2.textChanges()
            .map {
                clearLine2OnChange(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.line2)
        editText_edit_address_line3.textChanges()
            .map {
                clearLine3OnChange(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.line3)
        editText_edit_address_zipCode.textChanges()
            .map {
                clearZipOnChange(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.zipCode)
        editText_edit_address_city.textChanges()
            .map {
                clearCityOnChange(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.city)
        // Each click first clears every field error, then forwards Unit to send, so errors from
        // the previous attempt never stay next to a new result.
        edit_address_send.clicks()
            .map {
                onSendClicked(it)
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)
        // Tints only the indeterminate drawable of the button spinner, using SRC_IN so the
        // drawable's shape is kept and its colour replaced.
        launch_url_progress.indeterminateDrawable
            .setColorFilter(
                ContextCompat.getColor(this, R.color.loadingButton),
                PorterDuff.Mode.SRC_IN
            )
        // viewState reports submit outcomes, while addressState reports loading the existing
        // address. They toggle different spinners.
        viewModel.output.viewState.observe(this, Observer {
            observeViewState(it)
        })
        viewModel.addressState().observe(this, Observer {
            observeFetchState(it)
        })
    }

    /**
     * Hands the injected router to other code hosted by this activity.
     */
    fun getRouter(): Router {
        return routerLocal
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached here, after fragments resume, rather than in onResume.
        navigatorHolder.setNavigator(navigatorCommandListener)
    }

    override fun onPause() {
        // Detached before super.onPause, so no command is applied to an activity that is leaving
        // the foreground.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onBackPressed() {
        // Does not call super. In the code shown, the activity finishes only when a Back or login
        // Replace command reaches handleNavigationCommand.
        viewModel.input.onBackPressed()
    }


    private fun onSendClicked(unit: Unit) {
        disableErrors()
    }

    private fun disableErrors() {
        disableError(edit_address_name_til)
        disableError(edit_address_street_til)
        disableError(edit_address_line2_til)
        disableError(edit_address_line3_til)
        disableError(edit_address_city_til)
        disableError(edit_address_zipCode_til)
    }

    private fun disableError(layout: TextInputLayout) {
        // Clears both the flag and the text, so no stale message or error space stays visible.
        layout.isErrorEnabled = false
        layout.error = null
    }

    private fun clearNameErrorOnChange(it: CharSequence): String {
        disableError(edit_address_name_til)
        return it.toString()
    }

    private fun clearStreetOnChange(it: CharSequence): String {
        disableError(edit_address_street_til)
        return it.toString()
    }

    private fun clearLine2OnChange(it: CharSequence): String {
        disableError(edit_address_line2_til)
        return it.toString()
    }

    private fun clearLine3OnChange(it: CharSequence): String {
        disableError(edit_address_line3_til)
        return it.toString()
    }

    private fun clearZipOnChange(it: CharSequence): String {
        disableError(edit_address_zipCode_til)
        return it.toString()
    }

    private fun clearCityOnChange(it: CharSequence): String {
        disableError(edit_address_city_til)
        return it.toString()
    }

    private fun observeViewState(it: StateBase?) {
        // A null state from LiveData is ignored.
        it?.let {
            handleViewState(it)
        }
    }

    private fun handleViewState(it: StateBase) {
        // StateHidden also shows the button spinner, the same as StateLoading.
        when (it) {
            is StateHidden -> {
                showProgress(true)
            }
            is StateLoading -> showProgress(true)
            is StateInvalid -> {
                showInvalidState(it)
            }
            is StateSuccess<*> -> {
                showEditInfoDialog()
            }
            is StateError -> {
                // A null intMessage leads to showErrorDialog(null), which hides the spinner but
                // shows no dialog.
                val message = it.intMessage?.let { it1 ->
                    getString(it1)
                }
                showErrorDialog(message)
            }
        }
    }

    private fun observeFetchState(it: StateBase?) {
        it?.let {
            handleFetchState(it)
        }
    }

    private fun handleFetchState(it: StateBase) {
        // Maps each state to a spinner action: Hidden or Loading gives true, Error gives false.
        // Success gives null because fillAddress already hid the spinner. Any other state, such as
        // StateInvalid, also gives null and leaves visibility unchanged.
        val showProgress = when (it) {
            is StateHidden -> true
            is StateLoading -> true
            is StateSuccess<*> -> {
                // The cast is unchecked, so success data of any other type throws
                // ClassCastException.
                fillAddress(it.data as AddressList)
                null
            }
            is StateError -> false
            else -> null
        }
        showProgress?.let {
            showFetchProgress(it)
        }
    }

    private fun fillAddress(it: AddressList) {
        showFetchProgress(false)
        // Only the first address is used. For an empty list the fields keep their text, but the
        // form still becomes visible.
        val address = it.list.firstOrNull()
        if (address != null) {
            editText_edit_address_name.setText(address.recipient)
            editText_edit_address_street.setText(address.line1)
            // Missing optional lines become empty strings rather than null.
            editText_edit_address_line2.setText(address.line2 ?: "")
            editText_edit_address_line3.setText(address.line3 ?: "")
            editText_edit_address_zipCode.setText(address.zipCode)
            editText_edit_address_city.setText(address.city)
        }
    }

    /**
     * True shows the fetch spinner and makes the form and send button INVISIBLE, so they keep
     * their layout space. False removes the spinner and shows them.
     */
    private fun showFetchProgress(money: Boolean) {
        val visibility: Int
        if (money) {
            edit_fetch_address_progress.visibility = View.VISIBLE
            visibility = View.INVISIBLE
        } else {
            edit_fetch_address_progress.visibility = View.GONE
            visibility = View.VISIBLE
        }
        edit_address_group.visibility = visibility
        edit_address_send.visibility = visibility
    }

    private fun showInvalidState(it: StateInvalid) {
        showProgress(false)
        // type is compared with the AddressField enum names, for example "CITY". A type matching
        // none of them shows no error, though the spinner is still hidden.
        when (it.type) {
            AddressField.RECIPIENT.name -> {
                setErrorValidatingState(edit_address_name_til, it.error)
            }
            AddressField.LINE1.name -> {
                setErrorValidatingState(edit_address_street_til, it.error)
            }
            AddressField.LINE2.name -> {
                setErrorValidatingState(edit_address_line2_til, it.error)
            }
            AddressField.LINE3.name -> {
                setErrorValidatingState(edit_address_line3_til, it.error)
            }
            AddressField.CITY.name -> {
                setErrorValidatingState(edit_address_city_til, it.error)
            }
            AddressField.ZIPCODE.name -> {
                setErrorValidatingState(edit_address_zipCode_til, it.error)
            }
        }
    }

    private fun setErrorValidatingState(layout: TextInputLayout, messageId: Int) {
        layout.isErrorEnabled = true
        // messageId is a string resource id, resolved here into the error text.
        layout.error = getString(messageId)
    }

    private fun showErrorDialog(message: String?) {
        showProgress(false)
        // With no message, only the spinner is hidden.
        if (message != null) {
            AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showEditInfoDialog() {
        showProgress(false)
        // Not cancelable, so leaving the screen after a save goes only through the OK button.
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setMessage(R.string.edit_info_dialog_body)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                onEditInfoConfirmed(dialog)
            }
            .setCancelable(false)
            .show()
    }

    private fun onEditInfoConfirmed(dialog: DialogInterface) {
        // Calls viewModel.onBackPressed directly, not the input's onBackPressed used by back and
        // close.
        viewModel.onBackPressed()
    }

    /**
     * True blocks further edits and submits while a request runs, by disabling the button and
     * group and showing the button spinner. False restores them.
     */
    private fun showProgress(money: Boolean) {
        if (money) {
            edit_address_send.isEnabled = false
            edit_address_group.isEnabled = false
            launch_url_progress.visibility = View.VISIBLE
        } else {
            edit_address_send.isEnabled = true
            edit_address_group.isEnabled = true
            launch_url_progress.visibility = View.GONE
        }
    }

    // Closes on a back command; a replace to the login screen opens login in a fresh task
    private fun handleNavigationCommand(command: Command) {
        // Commands other than Back and Replace are ignored.
        when (command) {
            is Back -> {
                finish()
            }
            is Replace -> {
                // A Replace to any other screen key does nothing.
                if (command.screenKey == "login_screen") {
                    val loginIntent = Intent(this, LoginActivity::class.java)
                    // CLEAR_TASK takes effect only together with NEW_TASK. The two flags make
                    // login the only activity in a new task, so back cannot return here.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(loginIntent)
                    finish()
                }
            }
        }
    }

    /**
     * The toolbar close icon takes the same path as the system back button.
     */
    private fun onCloseClicked() {
        viewModel.input.onBackPressed()
    }
}
