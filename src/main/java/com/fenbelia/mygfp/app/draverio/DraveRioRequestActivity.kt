/*
 * Shows a form for requesting hospital care support and connects each of its fields to a
 * HospitalCareViewModel. Text fields stream their edits into the view model's input subjects, and
 * picker fields ask the view model to navigate instead. Navigation commands come back through a
 * Cicerone Navigator that is attached only between onResumeFragments and onPause. Child screens
 * return their picks through router result listeners keyed by the companion constants. The view
 * model's viewState LiveData drives the progress bar, field errors and dialogs. Each field's error
 * is cleared as soon as the user touches it, and all errors are cleared on send.
 */
package com.fenbelia.mygfp.app.draverio

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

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
import com.fenbelia.mygfp.app.beneficiarylist.BeneficiaryListActivity
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.hospitalizationkind.HospitalizationKindActivity
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.DatePicker
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.autoDisposable

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_medical_support_request.*

import draverio.HospitalCareField
import draverio.HospitalCareViewModel
import draverio.HospitalCareViewModelFactory

import org.joda.time.DateTime

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

import app.util.formatIsoDate

import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess

class DraveRioRequestActivity : BaseInjectActivity() {

    /**
     * The two ROUTER_LOCAL codes are passed to the child activities' createIntent and are also
     * used to register and remove the matching result listeners, so each pair must stay in step.
     * The screen keys are compared against the keys of Forward and Replace commands in
     * handleRouting.
     */
    companion object {
        private const val ROUTER_LOCAL_HOSPITALIZATION_KIND = 2
        private const val ROUTER_LOCAL_BENEFICIARY = 1
        private const val HOSPITALIZATION_KIND_SCREEN = "hospitalization_kind_screen"
        private const val BENEFICIARY_LIST_SCREEN = "beneficiary_list_screen"
        private const val LOGIN_SCREEN = "login_screen"
    }

    /**
     * Assigned in onCreate before any subscription or listener reads it.
     */
    private lateinit var viewModel: HospitalCareViewModel

    /**
     * Binds the view model factory under the tag returned by getFactoryName, so the factory is
     * built with two injected dependencies for this screen only.
     */
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider {
            HospitalCareViewModelFactory(instance(), instance())
        }
    }

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    /**
     * Every Cicerone command sent to this navigator is handed to handleRouting.
     */
    private val navigator: Navigator = Navigator { handleRouting(it) }

    override fun getFactoryName(): String = "request_medical_request_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_medical_support_request)
        setSupportActionBar(toolbar)
        viewModel = ViewModelProviders.of(this, factory).get(HospitalCareViewModel::class.java)
        toolbar.title = getString(R.string.title_medical_support)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { onNavigateUpClicked() }
        // Any failure here falls back to the plain header text with the markers removed. This
        // covers a missing font, where the !! throws, and a string with fewer than five parts,
        // where list[n] throws.
        try {
            // The header is split on "##" into five parts, alternating medium and bold fonts
            val mavenBold = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)!!
            val mavenMedium = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)!!
            val bodyString = getString(R.string.medical_support_header)
            val list: List<String> = bodyString.split("##")
            val ssb = SpannableStringBuilder()
            ssb.append(list[0])
            ssb.setSpan(
                CustomTypefaceSpan("", mavenMedium),
                0,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(list[1])
            ssb.setSpan(
                CustomTypefaceSpan("", mavenBold),
                ssb.length - list[1].length,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(list[2])
            ssb.setSpan(
                CustomTypefaceSpan("", mavenMedium),
                ssb.length - list[2].length,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(list[3])
            ssb.setSpan(
                CustomTypefaceSpan("", mavenBold),
                ssb.length - list[3].length,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.append(list[4])
            ssb.setSpan(
                CustomTypefaceSpan("", mavenMedium),
                ssb.length - list[4].length,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            medical_support_header.text = ssb
        } catch (exc: Exception) {
            medical_support_header.text = getString(R.string.medical_support_header).replace("##", "")
        }
        // Tapping the background hides the soft keyboard.
        container.clicks()
            .autoDisposable(scopeProvider)
            .subscribe {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(container.windowToken, 0)
            }
        // The beneficiary field is not typed into. A tap clears its error and asks the view model
        // to open the beneficiary picker, and the pick comes back through the
        // ROUTER_LOCAL_BENEFICIARY listener.
        medical_support_beneficiary_edit_text.clicks()
            .map {
                medical_support_beneficiary_til.disableError()
            }
            .autoDisposable(scopeProvider)
            .subscribe {
                viewModel.input.onBeneficiarySelected()
            }
        // Each text stream skips the value emitted on subscribe, so only edits by the user or by
        // setText reach the view model. Each edit first clears that field's error.
        medical_support_phone_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_phone_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.patientPhone)
        // The saved value is set before the stream below subscribes. Because skipInitialValue
        // drops it, only later edits reach patientEmail.
        medical_support_email_edit_text.setText(viewModel.input.savedFormId)
        medical_support_email_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_email_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.patientEmail)
        medical_support_admission_date_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_admission_date_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.admissionDate)
        // The date picker opens on today's date. The chosen date is written into the field by
        // onDatePicked, and that text change then flows into admissionDate through the stream
        // above.
        medical_support_admission_date_edit_text.clicks()
            .autoDisposable(scopeProvider)
            .subscribe {
                val calendar = Calendar.getInstance()
                SpinnerDatePickerDialogBuilder().context(this)
                    .callback(::onDatePicked)
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .build().show()
            }
        medical_support_hospitalization_duration_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospitalization_duration_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalizationDuration)
        medical_support_hospitalization_kind_edit_text.clicks()
            .map {
                medical_support_hospitalization_kind_til.disableError()
            }
            .autoDisposable(scopeProvider)
            .subscribe {
                viewModel.input.openHospitalizationKindScreen()
            }
        medical_support_hospital_name_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_name_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalName)
        medical_support_hospital_address_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_address_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalAddress)
        // This is the only text field with no error to clear, and handleViewState has no
        // HospitalCareField case for it.
        medical_support_hospital_address2_edit_text.textChanges()
            .skipInitialValue()
            .map {
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalAddress2)
        medical_support_hospital_postal_code_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_postal_code_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalPostalCode)
        medical_support_hospital_city_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_city_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalCity)
        medical_support_hospital_phone_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_phone_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalPhone)
        medical_support_hospital_fax_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_fax_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalFax)
        medical_support_hospital_email_edit_text.textChanges()
            .skipInitialValue()
            .map {
                medical_support_hospital_email_til.disableError()
                it.toString()
            }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.input.hospitalEmail)
        medical_support_hospital_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progressBar),
            PorterDuff.Mode.SRC_IN
        )
        // A tap clears every field error, and the resulting Unit is pushed into viewModel.send,
        // which starts submission.
        medical_support_hospital_send.clicks()
            .map { disableErrors() }
            .autoDisposable(scopeProvider)
            .subscribe(viewModel.send)

        medical_support_hospital_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton),
            PorterDuff.Mode.SRC_IN
        )
        // Handles the kind returned by HospitalizationKindActivity. A kind whose label equals the
        // "other" string asks the user for free text. Every other kind sends its code, clears the
        // notes and shows its label.
        routerLocal.setResultListener(ROUTER_LOCAL_HOSPITALIZATION_KIND) { result ->
            if (result != null && result is HospitalizationType) {
                if (result.typeLabel == getString(R.string.hospitalization_kind_other)) {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.medical_support_alert_other_title)
                        .let { builder ->
                            val input = EditText(this)
                            input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                            builder.setView(input)
                            // On validate, the code of the "other" kind is sent, the typed text
                            // becomes the notes, and the field shows the typed text instead of the
                            // label.
                            builder.setPositiveButton(R.string.validate) { _: DialogInterface, _: Int ->
                                viewModel.input.hospitalizationKind.onNext(result.typeCode)
                                viewModel.notes.onNext(input.text.toString())
                                medical_support_hospitalization_kind_edit_text.setText(input.text.toString())
                            }
                            // Cancel clears the kind, the notes and the field, so no "other"
                            // choice is left without its text.
                            builder.setNegativeButton(R.string.cancel) { _: DialogInterface, _: Int ->
                                viewModel.input.hospitalizationKind.onNext("")
                                viewModel.notes.onNext("")
                                medical_support_hospitalization_kind_edit_text.setText("")
                            }
                            builder.show()
                        }
                } else {
                    viewModel.input.hospitalizationKind.onNext(result.typeCode)
                    viewModel.notes.onNext("")
                    medical_support_hospitalization_kind_edit_text.setText(result.typeLabel)
                }
            }
        }
        // The beneficiary is converted with toForm for the view model, while the field only shows
        // the complete name.
        routerLocal.setResultListener(ROUTER_LOCAL_BENEFICIARY) { result ->
            if (result != null && result is Beneficiary) {
                viewModel.input.beneficiary.onNext(result.toForm())
                medical_support_beneficiary_edit_text.setText(result.completeName())
            }
        }
        // Null states are ignored.
        viewModel.output.viewState.observe(this) { viewState ->
            if (viewState != null) {
                handleViewState(viewState)
            }
        }
    }

    /**
     * Back is delegated to the view model instead of calling super. The activity finishes only
     * when the view model sends a Back command that reaches handleRouting.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * Removes the result listeners registered in onCreate.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(ROUTER_LOCAL_HOSPITALIZATION_KIND)
        routerLocal.removeResultListener(ROUTER_LOCAL_BENEFICIARY)
        super.onDestroy()
    }

    /**
     * Detaching here means commands issued while the activity is paused are not handled by this
     * navigator.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * The navigator is attached after fragments resume, so routing works only while the screen is
     * in the foreground.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    /**
     * Clears every field that handleViewState can mark as invalid.
     */
    private fun disableErrors() {
        medical_support_beneficiary_til.disableError()
        medical_support_email_til.disableError()
        medical_support_admission_date_til.disableError()
        medical_support_hospitalization_duration_til.disableError()
        medical_support_hospitalization_kind_til.disableError()
        medical_support_hospital_name_til.disableError()
        medical_support_hospital_address_til.disableError()
        medical_support_hospital_postal_code_til.disableError()
        medical_support_hospital_city_til.disableError()
        medical_support_hospital_fax_til.disableError()
        medical_support_hospital_phone_til.disableError()
        medical_support_hospital_email_til.disableError()
        medical_support_phone_til.disableError()
    }

    /**
     * StateHidden shows the progress bar, and every other handled state hides it. States that
     * match no branch are ignored.
     */
    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> {
                showProgress(true)
            }
            is StateSuccess<*> -> {
                showProgress(false)
                // After a successful send, pressing OK calls viewModel.onBackPressed to leave the
                // screen.
                AlertDialog.Builder(this)
                    .setTitle(R.string.medical_support_alert_title)
                    .setMessage(R.string.medical_support_alert_message)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        viewModel.onBackPressed()
                    }
                    .show()
            }
            is StateInvalid -> {
                showProgress(false)
                // The state's type is matched against HospitalCareField names. A name with no
                // matching layout returns early, so no error is shown.
                val viewInput = when (viewState.type) {
                    HospitalCareField.BENEFICIARY.name -> medical_support_beneficiary_til
                    HospitalCareField.EMAIL.name -> medical_support_email_til
                    HospitalCareField.ADMISSION_DATE.name -> medical_support_admission_date_til
                    HospitalCareField.HOSPITALIZATION_DURATION.name -> medical_support_hospitalization_duration_til
                    HospitalCareField.HOSPITALIZATION_KIND.name -> medical_support_hospitalization_kind_til
                    HospitalCareField.HOSPITAL_NAME.name -> medical_support_hospital_name_til
                    HospitalCareField.HOSPITAL_ADDRESS.name -> medical_support_hospital_address_til
                    HospitalCareField.HOSPITAL_POSTAL_CODE.name -> medical_support_hospital_postal_code_til
                    HospitalCareField.HOSPITAL_CITY.name -> medical_support_hospital_city_til
                    HospitalCareField.HOSPITAL_PHONE.name -> medical_support_hospital_phone_til
                    HospitalCareField.HOSPITAL_FAX.name -> medical_support_hospital_fax_til
                    HospitalCareField.HOSPITAL_EMAIL.name -> medical_support_hospital_email_til
                    HospitalCareField.PHONE.name -> medical_support_phone_til
                    else -> return
                }
                // The error is a string resource id, which setErrorValidatingState resolves.
                viewInput.setErrorValidatingState(viewState.error)
            }
            is StateError -> {
                showProgress(false)
                // An error with a null intMessage hides the progress bar and shows nothing else.
                viewState.intMessage?.let { message ->
                    AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }
            else -> {}
        }
    }

    /**
     * A Forward with an unknown screen key does nothing, and a Replace does something only for the
     * login screen.
     */
    private fun handleRouting(navigation: Command) {
        when (navigation) {
            is Back -> finish()
            is Forward -> {
                when (navigation.screenKey) {
                    // The request code passed here tells the child screen which result listener
                    // receives its pick.
                    HOSPITALIZATION_KIND_SCREEN -> startActivity(HospitalizationKindActivity.createIntent(this, ROUTER_LOCAL_HOSPITALIZATION_KIND))
                    BENEFICIARY_LIST_SCREEN -> startActivity(BeneficiaryListActivity.createIntent(this, ROUTER_LOCAL_BENEFICIARY))
                }
            }
            is Replace -> {
                // Login opens in a new, cleared task and this activity finishes, so Back cannot
                // return to the form.
                if (navigation.screenKey == LOGIN_SCREEN) {
                    startActivity(Intent(this, LoginActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                    finish()
                }
            }
        }
    }

    /**
     * The month is zero-based as in Calendar, so month 0 is January. The time of day stays at the
     * current time because only the date fields are overwritten. Writing the formatted text into
     * the field sends it to admissionDate through the text stream.
     */
    private fun onDatePicked(view: DatePicker, year: Int, month: Int, day: Int) {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.DAY_OF_MONTH, day)
        val date = DateTime(cal.time)
        medical_support_admission_date_edit_text.setText(date.formatIsoDate())
    }

    /**
     * The toolbar's up arrow behaves the same as the system back button.
     */
    private fun onNavigateUpClicked() {
        viewModel.input.onBackPressed()
    }

    /**
     * INVISIBLE keeps the progress bar's layout space when it is hidden.
     */
    private fun showProgress(display: Boolean) {
        val viewVisibility = if (display) View.VISIBLE else View.INVISIBLE
        medical_support_hospital_progress.visibility = viewVisibility
    }

    /**
     * Takes a string resource id and resolves it through the activity's getString before showing
     * it.
     */
    private fun TextInputLayout.setErrorValidatingState(error: Int) {
        this.isErrorEnabled = true
        this.error = this@DraveRioRequestActivity.getString(error)
    }

    /**
     * Turning error mode off and clearing the text removes both the message and the space kept for
     * it.
     */
    private fun TextInputLayout.disableError() {
        this.isErrorEnabled = false
        this.error = null
    }

}
