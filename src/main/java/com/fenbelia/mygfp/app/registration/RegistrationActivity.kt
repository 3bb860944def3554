/*
 * Turns the registration form into view model inputs and turns the view model's states back into
 * the screen. Each text field streams its text to an input and clears its own error on every
 * change. The birth date comes only from a spinner picker, and the send button clears all errors
 * before it fires viewModel.send. States from output.viewState drive the progress bar, per-field
 * errors, error dialogs and the result dialog. The navigator is attached only between
 * onResumeFragments and onPause, and back presses always go through the view model.
 */
package com.fenbelia.mygfp.app.registration

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.ValidationType

import app.user.UserUseCase

import app.util.formatBirthDate

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_registration.*

import org.joda.time.DateTime

import registration.RegistrationField
import registration.RegistrationViewModel
import registration.RegistrationViewModelFactory

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

import java.util.Calendar

/**
 * Registration request: surname, birth date, postal code and social security number. The answer
 * tells whether the activation link goes by mail or by paper.
 */
class RegistrationActivity : BaseInjectActivity(), RouterProvider {

    /**
     * The same name keys the ViewModelProvider.Factory binding in provideOverridingModule, so the
     * two must stay equal.
     */
    override fun getFactoryName(): String = "registration_request_screen"

    private val routerLocal: Router by instance()

    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Only Back is handled, by finishing. Any other command is ignored.
     */
    private val navigator = Navigator {
        when (it) {
            is Back -> finish()
        }
    }

    override val router: Router
        get() = routerLocal

    private lateinit var viewModel: RegistrationViewModel

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        // A provider binding, so each request builds a new factory from the Router and UserUseCase
        // held by Kodein.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            RegistrationViewModelFactory(instance<Router>(), instance<UserUseCase>())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        // ViewModelProviders keeps the same view model across configuration changes, so inputs
        // already sent survive a rotation.
        viewModel = ViewModelProviders.of(this, factory).get(RegistrationViewModel::class.java)

        toolbar.title = getString(R.string.registration_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // The error is cleared inside map, before the text reaches the input, so editing a flagged
        // field removes its message at once; AutoDispose ends the subscription with scopeProvider.
        editText_registration_name.textChanges()
            .map {
                registration_name_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.getName())

        editText_registration_ss.textChanges()
            .map {
                registration_ss_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.getSsNumber())

        // Each click builds a new picker whose default is today's date, not the date chosen
        // earlier.
        editText_registration_birthDate.clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                val calendar = Calendar.getInstance()
                SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { _, year, monthOfYear, dayOfMonth ->
                        val dob = Calendar.getInstance()
                        // monthOfYear goes straight into Calendar.MONTH, which counts from 0, and
                        // the hour and minutes of dob stay at the current time because only the
                        // day fields are set.
                        dob.set(Calendar.YEAR, year)
                        dob.set(Calendar.MONTH, monthOfYear)
                        dob.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val selectedDate = DateTime(dob.time)
                        registration_birthDate_til.disableError()
                        // The picker sets this field, so the date goes to the view model here.
                        viewModel.input.getBirthDate().onNext(selectedDate)
                        editText_registration_birthDate.setText(selectedDate.formatBirthDate(this))
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show()
            }

        editText_registration_zipCode.textChanges()
            .map {
                registration_zipCode_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.getZipCode())

        // disableErrors returns Unit, so each click first clears all four field errors and then
        // passes that Unit to viewModel.send.
        registration_send.clicks()
            .map { disableErrors() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // Tints the indeterminate spinner with the loadingButton colour.
        registration_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)

        setHeader()

        // LiveData delivers states only while this activity is started; a null state is skipped.
        viewModel.output.viewState.observe(this, Observer {
            if (it != null) {
                handleViewState(it)
            }
        })
    }

    /**
     * The header is split on "##" into three parts, the middle one in bold; plain text otherwise.
     */
    private fun setHeader() {
        try {
            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mediumFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            // Fewer than three parts makes an index throw and falls through to the catch; any
            // parts beyond the third are ignored.
            val strPart = getString(R.string.registration_header).split("##")
            registration_header.text = SpannableStringBuilder().apply {
                append(strPart[0])
                // Each span starts at length minus the piece just appended, so it covers exactly
                // that piece: for "Hi ##you## now" the spans are medium 0–3, bold 3–6 and medium
                // 6–10.
                setSpan(CustomTypefaceSpan("", mediumFont!!), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(strPart[1])
                setSpan(CustomTypefaceSpan("", boldFont!!), length - strPart[1].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(strPart[2])
                setSpan(CustomTypefaceSpan("", mediumFont), length - strPart[2].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            // The fallback also catches a null font from the !! checks and shows the text with the
            // markers removed.
            registration_header.text = getString(R.string.registration_header).replace("##", "")
        }
    }

    override fun onPause() {
        // Removed before super.onPause and set after super.onResumeFragments, so router commands
        // only reach this navigator while the activity is resumed; Cicerone holds commands sent in
        // between until a navigator is set again.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * super is not called, so the system back never finishes the activity directly: it closes only
     * if the view model sends Back through the router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    private fun handleViewState(state: StateBase) {
        // StateSuccess is assumed to carry a RegistrationValidationType, and the cast throws
        // otherwise; other state kinds change nothing.
        when (state) {
            is StateLoading -> showProgress(true)
            is StateInvalid -> handleInvalid(state)
            is StateSuccess<*> -> showValidationDialog(state.data as RegistrationValidationType)
            // The server's message when there is one, else the resource.
            is StateError -> showError(state.message ?: state.intMessage?.let { getString(it) })
            else -> {}
        }
    }

    private fun showValidationDialog(it: RegistrationValidationType) {
        // The type is compared with the localized text of the MAIL resource; any other value,
        // including null, picks the paper message.
        val bodyMessage: Int = if (it.type == getString(ValidationType.MAIL.value)) {
            R.string.registration_dialog_body_mail
        } else {
            R.string.registration_dialog_body_paper
        }

        showProgress(false)
        // The dialog cannot be cancelled, so OK is the only way out, and it asks the view model to
        // leave the screen.
        AlertDialog.Builder(this)
            .setTitle(R.string.registration_dialog_title)
            .setMessage(bodyMessage)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewModel.onBackPressed()
            }
            .setCancelable(false)
            .show()
    }

    private fun showError(error: String?) {
        showProgress(false)
        // A null message shows no dialog, though the progress is still hidden.
        error?.let { message ->
            AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun handleInvalid(errorState: StateInvalid) {
        showProgress(false)
        // StateInvalid.type holds a RegistrationField name; an unknown name returns without
        // marking any field, with the progress already hidden.
        val errorTil = when (errorState.type) {
            RegistrationField.NAME.name -> registration_name_til
            RegistrationField.BIRTHDATE.name -> registration_birthDate_til
            RegistrationField.ZIPCODE.name -> registration_zipCode_til
            RegistrationField.SSNUMBER.name -> registration_ss_til
            else -> return
        }
        errorTil.setErrorValidatingState(errorState.error)
    }

    /**
     * While loading, both the send button and the form group are disabled, so no second request
     * can start.
     */
    private fun showProgress(enable: Boolean) {
        registration_send.isEnabled = !enable
        registration_group.isEnabled = !enable
        registration_progress.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * messageId is a string resource id, resolved here against the activity.
     */
    private fun TextInputLayout.setErrorValidatingState(messageId: Int) {
        isErrorEnabled = true
        error = getString(messageId)
    }

    private fun TextInputLayout.disableError() {
        isErrorEnabled = false
        error = null
    }

    /**
     * Clears the errors of all four fields, so errors from the previous send disappear before the
     * next one.
     */
    private fun disableErrors() {
        registration_name_til.disableError()
        registration_birthDate_til.disableError()
        registration_zipCode_til.disableError()
        registration_ss_til.disableError()
    }
}
