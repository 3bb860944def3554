/*
 * Runs a deposit form screen: edits on its fields are pushed into the view model's input streams,
 * and validation results come back through viewState as per-field errors. The chosen document type
 * code decides which of the alternative, invoice and devis field groups are shown, and it resets
 * the values behind them. Forward commands sent through the router are turned by the navigator
 * into picker activities, and their picks return through router result listeners keyed by the
 * REQUEST_ constants. The navigator is attached only between onResumeFragments and onPause, while
 * the listeners live from onCreate to onDestroy. When started with an existing form and no saved
 * state, onCreate refills every field from it.
 */
package com.fenbelia.mygfp.app.deposit.form

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.FileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.beneficiary.DepositBeneficiaryActivity
import com.fenbelia.mygfp.app.deposit.documenttype.DepositDocumentTypeActivity
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.AutoDispose
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_deposit_form.*
import org.joda.time.DateTime
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import app.support.StateBase
import app.support.StateInvalid
import app.util.formatBirthDate
import app.util.formatIsoDate
import timber.log.Timber

class DepositFormActivity : BaseInjectActivity(), RouterProvider {

    private lateinit var viewModel: DepositFormViewModel

    /**
     * Resolved lazily by Kodein; this one router both carries the navigator's commands and
     * delivers the picker results to the listeners set in onCreate.
     */
    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Tag under which provideOverridingModule binds this screen's view-model factory.
     */
    override fun getFactoryName(): String = "deposit_form_screen"

    override val router: Router
        get() = routerLocal

    /**
     * Back finishes this activity; Forward opens a picker by screen key, and any other key or
     * command is ignored.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Forward -> when (command.screenKey) {
                "deposit_form_beneficiary_screen" -> {
                    // The request code travels in the intent; the pick comes back through the
                    // router result listener registered under the same code in onCreate, not
                    // through onActivityResult, since startActivity is used.
                    startActivity(
                        DepositBeneficiaryActivity.newInstance(
                            this,
                            REQUEST_BENEFICIARY,
                            viewModel.depositParam
                        )
                    )
                }
                "deposit_form_document_type_screen" -> {
                    startActivity(
                        DepositDocumentTypeActivity.newInstance(
                            this,
                            REQUEST_DOCUMENT_TYPE,
                            viewModel.depositParam,
                            getString(R.string.deposit_form_document_type_title)
                        )
                    )
                }
                "deposit_form_alternative_document_type_screen" -> {
                    // The alternative field is visible only for type code 6, and the list passed
                    // here is built with that same code.
                    startActivity(
                        DepositDocumentTypeActivity.newInstance(
                            this,
                            REQUEST_ALTERNATIVE_DOCUMENT_TYPE,
                            viewModel.depositParamWithSubList("6"),
                            getString(R.string.deposit_form_alternative_document_type_title)
                        )
                    )
                }
            }
        }
    }

    /**
     * setContentView must run before any synthetic view is touched, and viewModel must be assigned
     * before the click streams and the navigator can reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit_form)
        setSupportActionBar(toolbar)
        viewModel = ViewModelProviders.of(this, factory).get(DepositFormViewModel::class.java)
        toolbar.title = getString(R.string.title_deposit)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow goes through the view model like the system back key, so both end in
        // the router's Back command.
        toolbar.setNavigationOnClickListener { viewModel.input.onBackPressed() }

        // A PDF has no image preview and shows a placeholder; any other type loads its preview
        // from the file's uri.
        val depositType = viewModel.depositType
        when (depositType.type) {
            FileType.PDF -> depositPreviewFile.setImageResource(R.drawable.ic_placeholder_pdf)
            else -> depositPreviewFile.setImageURI(depositType.uri)
        }

        deposit_form_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progressBar),
            PorterDuff.Mode.SRC_IN
        )

        // Every field error is cleared before the click reaches send, so afterwards only the
        // fields flagged by the new validation show an error.
        deposit_form_send.clicks()
            .map { disableErrors() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        // throttleFirst keeps the first tap and drops repeats for 150 ms, so a double tap does not
        // open the picker twice.
        deposit_beneficiary_edit_text.clicks()
            .throttleFirst(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onBeneficiarySelected() }
        // Results arrive untyped; anything that is not a DepositBeneficiary is ignored.
        routerLocal.setResultListener(REQUEST_BENEFICIARY) {
            when (it) {
                is DepositBeneficiary -> {
                    disableError(deposit_beneficiary_til)
                    setBeneficiary(it)
                }
            }
        }

        deposit_document_edit_text.clicks()
            .throttleFirst(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onDocumentTypeSelected() }
        // A new document type can hide or reset the alternative and identifier fields, so their
        // errors are cleared along with its own.
        routerLocal.setResultListener(REQUEST_DOCUMENT_TYPE) {
            when (it) {
                is DocumentType -> {
                    disableError(deposit_document_type_til)
                    disableError(deposit_alternative_document_type_til)
                    disableError(deposit_professional_identifier_til)
                    setDocumentType(it)
                }
            }
        }

        deposit_alternative_document_type_edit_text.clicks()
            .throttleFirst(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { viewModel.input.onAlternativeDocumentTypeSelected() }
        // Only the alternative field is touched; the main document type and its visible fields
        // stay as they are.
        routerLocal.setResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE) {
            when (it) {
                is DocumentType -> {
                    disableError(deposit_alternative_document_type_til)
                    setAlternative(it)
                }
            }
        }

        // Date clicks are not throttled, so each tap builds and shows a new dialog.
        deposit_invoice_date_edit_text.clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The dialog opens on today's date.
                val calendar = Calendar.getInstance()
                SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { _, year, monthOfYear, dayOfMonth ->
                        val calendar = Calendar.getInstance()
                        // The month is passed to defaultDate and read back from the callback in
                        // the same Calendar.MONTH form, so no offset is applied.
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, monthOfYear)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        // The copy starts from now, so the DateTime carries the current time of
                        // day in the default time zone, not midnight.
                        val formatDate = DateTime(calendar.time)
                        disableError(deposit_invoice_date_til)
                        viewModel.input.invoiceDate.onNext(formatDate)
                        deposit_invoice_date_edit_text.setText(formatDate.formatIsoDate())
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                    .build()
                    .show()
            }

        // skipInitialValue keeps subscribing from pushing the field's current text and clearing
        // its error.
        // Only the amount field on show feeds the amount, so a recreated screen restoring the
        // hidden one's empty text does not clear it.
        deposit_invoice_amount_edit_text.textChanges()
            .skipInitialValue()
            .filter { deposit_invoice_amount_til.visibility == View.VISIBLE }
            .map {
                disableError(deposit_invoice_amount_til)
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.invoiceAmount)

        deposit_invoice_devis_date_edit_text.clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                val calendar = Calendar.getInstance()
                SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { _, year, monthOfYear, dayOfMonth ->
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, monthOfYear)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val formatDate = DateTime(calendar.time)
                        disableError(deposit_invoice_devis_date_til)
                        // The devis date feeds the same invoiceDate input as the invoice date;
                        // setDocumentType never shows both date fields at once, so only one can be
                        // edited.
                        viewModel.input.invoiceDate.onNext(formatDate)
                        deposit_invoice_devis_date_edit_text.setText(formatDate.formatIsoDate())
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                    )
                    .build()
                    .show()
            }

        // Also feeds invoiceAmount; the visibility filter lets only the devis or the invoice
        // amount field, whichever is shown, drive it.
        deposit_invoice_devis_amount_edit_text.textChanges()
            .skipInitialValue()
            .filter { deposit_invoice_devis_amount_til.visibility == View.VISIBLE }
            .map {
                disableError(deposit_invoice_devis_amount_til)
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.invoiceAmount)

        // No visibility filter here, so the text set by setDefaultAlternative is pushed too, which
        // matches the empty value it sends.
        deposit_professional_identifier_edit_text.textChanges()
            .skipInitialValue()
            .map {
                disableError(deposit_professional_identifier_til)
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.professionalIdentifier)

        // LiveData may deliver null, which is skipped.
        viewModel.output.viewState.observe(this, Observer { state ->
            state?.let { handleViewState(state) }
        })

        // Refill from the form only on first creation; after recreation the view model still holds
        // the values being edited.
        viewModel.depositForm?.takeIf { savedInstanceState == null }?.let {
            setBeneficiary(it.beneficiary)
            setDocumentType(it.documentType)
            // toInt throws if typeCode is not numeric; codes 1 to 5, 11 to 13 and any others get
            // only beneficiary and document type back.
            when (it.documentType.typeCode.toInt()) {
                6 -> {
                    // Written after setDocumentType, which clears these fields and resets amount
                    // and date; the earlier order would wipe the restored values.
                    deposit_invoice_amount_edit_text.setText(it.invoiceAmount)
                    viewModel.input.invoiceAmount.onNext(it.invoiceAmount)
                    // For types 6 to 10 and 14 to 17 the stored form must have an invoice date, or
                    // the non-null assertion throws.
                    viewModel.input.invoiceDate.onNext(it.invoiceDate!!)
                    deposit_invoice_date_edit_text.setText(it.invoiceDate.formatBirthDate(this))
                    // setDocumentType returns early for type 6 without clearing the alternative,
                    // so the restored one set here stays.
                    setAlternative(it.alternativeDocumentType)
                    deposit_professional_identifier_edit_text.setText(it.professionalIdentifier)
                    viewModel.input.professionalIdentifier.onNext(it.professionalIdentifier)
                }
                in 7..10 -> {
                    deposit_invoice_amount_edit_text.setText(it.invoiceAmount)
                    viewModel.input.invoiceAmount.onNext(it.invoiceAmount)
                    viewModel.input.invoiceDate.onNext(it.invoiceDate!!)
                    deposit_invoice_date_edit_text.setText(it.invoiceDate.formatBirthDate(this))
                }
                in 14..17 -> {
                    // Types 14 to 17 show the devis fields, so the same amount and date go into
                    // them instead of the invoice ones.
                    deposit_invoice_devis_amount_edit_text.setText(it.invoiceAmount)
                    viewModel.input.invoiceAmount.onNext(it.invoiceAmount)
                    viewModel.input.invoiceDate.onNext(it.invoiceDate!!)
                    deposit_invoice_devis_date_edit_text.setText(it.invoiceDate.formatBirthDate(this))
                }
            }
        }
        // A recreated screen keeps the values being edited but shows the fields of their type
        // again; setDocumentType resets the date, which no field restores, so it is put back.
        viewModel.input.documentType.value!!.takeIf { savedInstanceState != null && it.typeCode.isNotEmpty() }?.let {
            val invoiceDate = viewModel.input.invoiceDate.value!!
            setDocumentType(it)
            viewModel.input.invoiceDate.onNext(invoiceDate)
        }
    }

    /**
     * Replaces the default finish so back navigation goes through the view model and the router.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * Listeners are removed before super so none stays registered on the router once this instance
     * is gone.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(REQUEST_BENEFICIARY)
        routerLocal.removeResultListener(REQUEST_DOCUMENT_TYPE)
        routerLocal.removeResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE)
        super.onDestroy()
    }

    /**
     * Commands are executed by this activity only while its navigator is set, from
     * onResumeFragments to onPause.
     */
    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(this.navigator)
    }

    /**
     * StateInvalid.type holds a DepositFormField name that picks the field to flag; unknown names
     * and every other state are only logged.
     */
    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateInvalid -> {
                Timber.d("DepositFormActivity - HandleViewState: ${state.type}")
                when (state.type) {
                    DepositFormField.BENEFICIARY.name ->
                        setErrorValidatingState(deposit_beneficiary_til, state.error)
                    DepositFormField.DOCUMENT_TYPE.name ->
                        setErrorValidatingState(deposit_document_type_til, state.error)
                    DepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name ->
                        setErrorValidatingState(deposit_alternative_document_type_til, state.error)
                    DepositFormField.INVOICE_DATE.name ->
                        setErrorValidatingState(deposit_invoice_date_til, state.error)
                    DepositFormField.INVOICE_AMOUNT.name ->
                        setErrorValidatingState(deposit_invoice_amount_til, state.error)
                    DepositFormField.DEVIS_AMOUNT.name ->
                        setErrorValidatingState(deposit_invoice_devis_amount_til, state.error)
                    DepositFormField.DEVIS_DATE.name ->
                        setErrorValidatingState(deposit_invoice_devis_date_til, state.error)
                    DepositFormField.PROFESSIONAL_IDENTIFIER.name ->
                        setErrorValidatingState(deposit_professional_identifier_til, state.error)
                }
            }
            else -> {
                Timber.d("DepositFormActivity - HandleViewState: $state")
            }
        }
    }

    /**
     * message is a string resource id resolved here.
     */
    private fun setErrorValidatingState(textInputLayout: TextInputLayout, message: Int) {
        textInputLayout.isErrorEnabled = true
        textInputLayout.error = getString(message)
    }

    private fun disableError(textInputLayout: TextInputLayout) {
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }

    /**
     * Covers all eight input layouts, shown or hidden.
     */
    private fun disableErrors() {
        disableError(deposit_beneficiary_til)
        disableError(deposit_document_type_til)
        disableError(deposit_alternative_document_type_til)
        disableError(deposit_invoice_date_til)
        disableError(deposit_invoice_amount_til)
        disableError(deposit_invoice_devis_date_til)
        disableError(deposit_invoice_devis_amount_til)
        disableError(deposit_professional_identifier_til)
    }

    /**
     * Pushes the type, then rebuilds the form for it; amount is reset to empty and date to the
     * view model's defaultDate on every call.
     */
    private fun setDocumentType(documentType: DocumentType) {
        viewModel.input.documentType.onNext(documentType)
        deposit_document_edit_text.setText(documentType.typeLabel)
        // Started before the visibility changes below so they animate.
        TransitionManager.beginDelayedTransition(deposit_form_container)
        viewModel.input.invoiceAmount.onNext("")
        viewModel.input.invoiceDate.onNext(viewModel.defaultDate)
        // Default hint first, so leaving type 6 drops its special date hint.
        deposit_invoice_date_til.hint = getString(R.string.deposit_form_invoice_date)
        // Example: code "8" is in 7..10, so the invoice fields show, devis and alternative hide,
        // then the alternative is cleared; code "12" matches no range and returns, leaving
        // visibility and alternative as they were.
        when (documentType.typeCode.toInt()) {
            in 1..5 -> {
                showAlternative(View.GONE)
                showInvoice(View.GONE)
                showDevis(View.GONE)
            }
            6 -> {
                showAlternative(View.VISIBLE)
                deposit_invoice_date_til.hint = getString(R.string.deposit_form_invoice_date_6)
                showInvoice(View.VISIBLE)
                showDevis(View.GONE)
                // Type 6 keeps its alternative document type and professional identifier
                return
            }
            in 7..10 -> {
                showInvoice(View.VISIBLE)
                showDevis(View.GONE)
                showAlternative(View.GONE)
            }
            in 14..17 -> {
                showDevis(View.VISIBLE)
                showAlternative(View.GONE)
                showInvoice(View.GONE)
            }
            else -> return
        }
        // Reached only for codes 1 to 5, 7 to 10 and 14 to 17, whose alternative and identifier
        // fields are hidden.
        setDefaultAlternative()
    }

    /**
     * An empty DocumentType stands for no alternative; clearing the texts also fires the
     * identifier stream, which pushes the same empty string.
     */
    private fun setDefaultAlternative() {
        viewModel.input.alternativeDocumentType.onNext(DocumentType())
        viewModel.input.professionalIdentifier.onNext("")
        deposit_alternative_document_type_edit_text.setText("")
        deposit_professional_identifier_edit_text.setText("")
    }

    /**
     * Only the first name is shown, while the whole beneficiary goes to the view model.
     */
    private fun setBeneficiary(beneficiary: DepositBeneficiary) {
        viewModel.input.beneficiary.onNext(beneficiary)
        deposit_beneficiary_edit_text.setText(beneficiary.firstName)
    }

    private fun setAlternative(alternative: DocumentType) {
        viewModel.input.alternativeDocumentType.onNext(alternative)
        deposit_alternative_document_type_edit_text.setText(alternative.typeLabel)
    }

    /**
     * The alternative type, the professional identifier and its hint always show or hide together.
     */
    private fun showAlternative(visibility: Int) {
        deposit_alternative_document_type_til.visibility = visibility
        deposit_professional_identifier_til.visibility = visibility
        deposit_form_hint_professional_identifier.visibility = visibility
    }

    /**
     * Texts are cleared whatever the visibility; the amount text change reaches invoiceAmount only
     * if the field was shown at that moment.
     */
    private fun showInvoice(visibility: Int) {
        deposit_invoice_date_edit_text.setText("")
        deposit_invoice_amount_edit_text.setText("")
        deposit_invoice_amount_til.visibility = visibility
        deposit_invoice_date_til.visibility = visibility
    }

    private fun showDevis(visibility: Int) {
        deposit_invoice_devis_date_edit_text.setText("")
        deposit_invoice_devis_amount_edit_text.setText("")
        deposit_invoice_devis_amount_til.visibility = visibility
        deposit_invoice_devis_date_til.visibility = visibility
    }

    companion object {

        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val ARG_ID = "arg_id"
        private const val ARG_DEPOSIT_TYPE = "arg_deposit_type"
        private const val ARG_DEPOSIT_PARAM = "arg_deposit_param"
        private const val ARG_DEPOSIT_FORM = "arg_deposit_form"

        /**
         * Keys shared by the navigator's intents and the router result listeners; each pick is
         * matched by these numbers.
         */
        const val REQUEST_BENEFICIARY = 1
        const val REQUEST_DOCUMENT_TYPE = 2
        const val REQUEST_ALTERNATIVE_DOCUMENT_TYPE = 3

        /**
         * Starts a new deposit for a processed file; no form extra is written, so the factory gets
         * a null form.
         */
        fun newInstance(
            context: Context,
            requestCode: Int,
            id: Int,
            depositType: ProcessedFile,
            depositParam: DepositParam
        ): Intent {
            val intent = Intent(context, DepositFormActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            intent.putExtra(ARG_ID, id)
            intent.putExtra(ARG_DEPOSIT_TYPE, depositType)
            intent.putExtra(ARG_DEPOSIT_PARAM, depositParam)
            return intent
        }

        /**
         * Opens an existing form for editing; its id and deposit type are taken from the form
         * itself.
         */
        fun newInstance(
            context: Context,
            requestCode: Int,
            depositForm: DepositForm,
            depositParam: DepositParam
        ): Intent {
            val intent = Intent(context, DepositFormActivity::class.java)
            intent.putExtra(ARG_REQUEST_CODE, requestCode)
            // The form's id is narrowed with toInt to fit the Int extra read in
            // provideOverridingModule.
            intent.putExtra(ARG_ID, depositForm.id.toInt())
            intent.putExtra(ARG_DEPOSIT_TYPE, depositForm.depositType)
            intent.putExtra(ARG_DEPOSIT_PARAM, depositParam)
            intent.putExtra(ARG_DEPOSIT_FORM, depositForm)
            return intent
        }
    }

    /**
     * provider builds a new factory on each lookup, reading the launching intent each time.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider {
            val router = instance<Router>()
            // Missing request code or id both fall back to 1.
            val requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 1)
            val id = intent.getIntExtra(ARG_ID, 1)
            // A deposit type extra is required; both newInstance methods write one, and without it
            // the assertion throws.
            val depositType = intent.getParcelableExtra<ProcessedFile>(ARG_DEPOSIT_TYPE)!!
            // A missing param falls back to an empty DepositParam rather than failing.
            val depositParam = intent.getParcelableExtra<DepositParam>(ARG_DEPOSIT_PARAM) ?: DepositParam()
            val depositForm = intent.getParcelableExtra<DepositForm?>(ARG_DEPOSIT_FORM)
            DepositFormViewModelFactory(
                router,
                requestCode,
                id,
                depositType,
                depositParam,
                depositForm
            )
        }
    }
}
