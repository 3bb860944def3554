/*
 * Keeps the deposit form's six field values in subjects the screen writes to, and builds a new
 * DepositForm from their latest values whenever any of them changes. Each built form goes through
 * WhenTransformerFactory.create(send) and then isValid. isValid posts a StateInvalid to viewState
 * for each field that fails, naming the field and a message resource, and lets the form through
 * only when every check passes. A passing form is sent back through the router under requestCode.
 * The document type's numeric code decides which extra fields are required, and the three
 * selection handlers only navigate to other screens by key.
 */
package com.fenbelia.mygfp.app.deposit.form

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import io.reactivex.Observable
import io.reactivex.functions.Function6
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import org.joda.time.DateTime
import app.support.StateInvalid
import app.support.WhenTransformerFactory

/**
 * requestCode keys the result sent in returnToList, id becomes the string id of every built form,
 * and depositType is copied into each form unchanged.
 */
class DepositFormViewModel(
        router: Router,
        private val requestCode: Int,
        val id: Int,
        val depositType: ProcessedFile,
        val depositParam: DepositParam,
        val depositForm: DepositForm?
) : BaseViewModel(router = router), DepositFormViewModelInput {
    // Stands for "no date picked yet"; it is turned into null when the form is built
    val defaultDate: DateTime = DateTime().withYear(1980).withMonthOfYear(2).withDayOfMonth(29)

    private val format =
            DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
                    .apply {
                        // FLOOR cuts off extra digits instead of rounding them, so 12.349 becomes
                        // "12.34", and 12.0 becomes "12" because the pattern drops zero decimals.
                        roundingMode = RoundingMode.FLOOR
                    }

    /**
     * Every subject starts with a default because combineLatest emits nothing until all six
     * sources have a value, so a form can be built before the user has touched every field.
     */
    override val beneficiary: BehaviorSubject<DepositBeneficiary> = BehaviorSubject.createDefault(DepositBeneficiary())
    override val documentType: BehaviorSubject<DocumentType> = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val alternativeDocumentType: BehaviorSubject<DocumentType> = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val invoiceDate: BehaviorSubject<DateTime> = BehaviorSubject.createDefault(defaultDate)
    override val invoiceAmount: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val professionalIdentifier: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Unlike the field subjects, send keeps no value and only signals the taps handed to
     * WhenTransformerFactory.create.
     */
    override val send: PublishSubject<Unit> = PublishSubject.create()

    init {
        // The six sources are combined in the order the lambda takes them, and a change to any one
        // field yields a complete new DepositForm built from the latest value of each.
        val serialized = Observable
                .combineLatest(
                        beneficiary,
                        documentType,
                        alternativeDocumentType,
                        invoiceDate,
                        invoiceAmount,
                        professionalIdentifier,
                        Function6 { beneficiary: DepositBeneficiary, documentType: DocumentType, alternativeDocumentType: DocumentType, invoiceDate: DateTime, invoiceAmount: String, professionalIdentifier: String ->
                            val depositForm = DepositForm(
                                    id.toString(),
                                    documentType,
                                    beneficiary,
                                    depositType,
                                    alternativeDocumentType,
                                    if (invoiceDate == defaultDate) {
                                        // The defaultDate sentinel becomes null here, so the date
                                        // checks report the field as blank instead of
                                        // range-checking 1980.
                                        null
                                    } else {
                                        invoiceDate
                                    },
                                    if (invoiceAmount.isNotEmpty()) invoiceAmount.toDoubleOrNull()?.let { format.format(it).toString() } ?: invoiceAmount else invoiceAmount,
                                    professionalIdentifier
                            )
                            // The amount above is reformatted only when it parses as a Double:
                            // "12.345" becomes "12.34", while an empty string or "12,5" is kept
                            // exactly as typed.
                            depositForm
                        }

                ).compose(WhenTransformerFactory.create(send))
                .filter { isValid(it) }
        // Only forms that passed isValid reach returnToList.
        val disposable = serialized.subscribe { returnToList(it) }
        addDisposable(disposable)
    }

    /**
     * This handler and the two below only ask the router to open a screen by its string key and
     * write nothing to the subjects.
     */
    override fun onAlternativeDocumentTypeSelected() {
        router.navigateTo("deposit_form_alternative_document_type_screen")

    }

    override fun onBeneficiarySelected() {
        router.navigateTo("deposit_form_beneficiary_screen")
    }

    override fun onDocumentTypeSelected() {
        router.navigateTo("deposit_form_document_type_screen")
    }

    /**
     * Returns this instance, so the view reaches the subjects and handlers through the interface
     * type.
     */
    override val input: DepositFormViewModelInput get() = this

    /**
     * Reads the same invoiceDate field as checkInvoiceDate but allows a six-month window. It stops
     * at the first failure, so one call posts at most one error: a blank date gives the blank
     * message, a date seven months back gives the before message, and tomorrow gives the after
     * message.
     */
    private fun checkDevisDate(depositForm: DepositForm): Boolean {

        val devisDate = depositForm.invoiceDate

        if (devisDate == null) {
            viewState.setValue(StateInvalid(DepositFormField.DEVIS_DATE.name, R.string.form_should_not_be_blank))
            return false
        } else if (devisDate.isBefore(DateTime.now().minusMonths(6))) {
            viewState.setValue(StateInvalid(DepositFormField.DEVIS_DATE.name, R.string.deposit_form_error_devis_date_before))
            return false
        } else if (devisDate.isAfterNow) {
            viewState.setValue(StateInvalid(DepositFormField.DEVIS_DATE.name, R.string.deposit_form_error_devis_date_after))
            return false
        }

        return true
    }

    /**
     * Accepts dates from two years ago up to now. A date exactly two years back passes because
     * isBefore is strict, while any future date fails. It posts at most one error per call.
     */
    private fun checkInvoiceDate(depositForm: DepositForm): Boolean {

        val invoiceDate = depositForm.invoiceDate

        if (invoiceDate == null) {
            viewState.setValue(StateInvalid(DepositFormField.INVOICE_DATE.name, R.string.form_should_not_be_blank))
            return false
        } else if (invoiceDate.isBefore(DateTime.now().minusYears(2))) {
            viewState.setValue(StateInvalid(DepositFormField.INVOICE_DATE.name, R.string.deposit_form_error_date_before))
            return false
        } else if (invoiceDate.isAfterNow) {
            viewState.setValue(StateInvalid(DepositFormField.INVOICE_DATE.name, R.string.deposit_form_error_date_after))
            return false
        }
        return true
    }

    /**
     * The checks do not stop at the first failure. Every failing field posts its own StateInvalid
     * in this order: beneficiary, document type, alternative type, professional identifier,
     * invoice amount, devis amount. The date checks post their errors while the type-specific
     * flags are computed.
     */
    private fun isValid(depositForm: DepositForm): Boolean {
        var valid = false

        val isValidBeneficiary = depositForm.beneficiary.firstName.isNotEmpty()
        if (!isValidBeneficiary) {
            viewState.setValue(StateInvalid(DepositFormField.BENEFICIARY.name, R.string.form_should_not_be_blank))
        }

        val isValidDocumentType = depositForm.documentType.typeLabel.isNotEmpty()
        if (!isValidDocumentType) {
            viewState.setValue(StateInvalid(DepositFormField.DOCUMENT_TYPE.name, R.string.form_should_not_be_blank))
        }

        // The document type code decides which fields are required
        val (
                isValidAlternativeDocumentType,
                isValidProfessionalIdentifier,
                isValidInvoiceAmount,
                isValidInvoiceDate,
                isValidDevisAmount,
                isValidDevisDate
        ) = when {
            // With no document type chosen, every type-specific flag is true, so only the
            // beneficiary and document type errors can appear.
            !isValidDocumentType -> valid(true, true, true, true, true, true)
            // Code 6 requires an alternative document type, a professional identifier, an invoice
            // amount and a valid invoice date.
            depositForm.documentType.typeCode.toInt() == 6 -> valid(
                    depositForm.alternativeDocumentType.typeCode.isNotEmpty(),
                    depositForm.professionalIdentifier.isNotEmpty(),
                    depositForm.invoiceAmount.isNotEmpty(),
                    checkInvoiceDate(depositForm),
                    true,
                    true
            )
            // Codes 7 to 10 require only an invoice amount and a valid invoice date.
            depositForm.documentType.typeCode.toInt() in 7..10 -> valid(
                    true,
                    true,
                    depositForm.invoiceAmount.isNotEmpty(),
                    checkInvoiceDate(depositForm),
                    true,
                    true
            )
            // Codes 14 to 17 check the same amount and date fields against the devis rules, so
            // code 15 with a date eight months old fails checkDevisDate.
            depositForm.documentType.typeCode.toInt() in 14..17 -> valid(
                    true,
                    true,
                    true,
                    true,
                    depositForm.invoiceAmount.isNotEmpty(),
                    checkDevisDate(depositForm)
            )

            else -> valid(true, true, true, true, true, true)
        }

        if (!isValidAlternativeDocumentType) {
            viewState.setValue(StateInvalid(DepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name, R.string.form_should_not_be_blank))
        }
        if (!isValidProfessionalIdentifier) {
            viewState.setValue(StateInvalid(DepositFormField.PROFESSIONAL_IDENTIFIER.name, R.string.form_should_not_be_blank))
        }

        // A blank amount gets the blank message. Otherwise an amount that parses to zero or below,
        // such as "0" or "-5", gets form_invoice_invalid, and a string that does not parse is left
        // unflagged here.
        var invValid = true
        if (!isValidInvoiceAmount) {
            viewState.setValue(StateInvalid(DepositFormField.INVOICE_AMOUNT.name, R.string.form_should_not_be_blank))
            invValid = false
        } else {
            val amount = depositForm.invoiceAmount.toDoubleOrNull()
            if (amount != null && amount <= 0.0) {
                viewState.setValue(StateInvalid(DepositFormField.INVOICE_AMOUNT.name, R.string.form_invoice_invalid))
                invValid = false
            }
        }

        // Same amount field and same rule as above, reported under DEVIS_AMOUNT with
        // form_devis_invalid.
        var devisValid = true
        if (!isValidDevisAmount) {
            viewState.setValue(StateInvalid(DepositFormField.DEVIS_AMOUNT.name, R.string.form_should_not_be_blank))
            devisValid = false
        } else {
            val amount = depositForm.invoiceAmount.toDoubleOrNull()
            if (amount != null && amount <= 0.0) {
                viewState.setValue(StateInvalid(DepositFormField.DEVIS_AMOUNT.name, R.string.form_devis_invalid))
                devisValid = false
            }
        }

        // Combines every flag, using invValid and devisValid instead of the raw amount flags so
        // that the range checks count too.
        if (isValidBeneficiary && isValidDocumentType &&
                isValidAlternativeDocumentType && isValidProfessionalIdentifier &&
                isValidInvoiceDate && invValid && devisValid && isValidDevisDate
        ) {
            valid = true
        }
        return valid
    }

    /**
     * Holds the six flags so the when can return them together, and they are destructured by
     * position: alternative type, professional identifier, invoice amount, invoice date, devis
     * amount, devis date.
     */
    private data class valid(
            val first: Boolean,
            val second: Boolean,
            val third: Boolean,
            val fourth: Boolean,
            val fifth: Boolean,
            val sixth: Boolean
    )

    /**
     * Leaves this screen with the form as the result registered under requestCode.
     */
    private fun returnToList(form: DepositForm) {
        router.exitWithResult(requestCode, form)
    }

    /**
     * Replaces the alternative document types with the subtypes of the type matching typeCode, each tagged
     * FACTUREMEDECINEDOUCE; empty when nothing matches or there are no subtypes.
     */
    fun depositParamWithSubList(typeCode: String) = depositParam.copy(
            alternativeDocumentType = depositParam.documentType.find { it.typeCode == typeCode }?.let { type ->

                type.uploadDocumentsSubtypes?.let { it.map { DocumentType(it.subTypeCode, it.subTypeLabel, TypeDoc.FACTUREMEDECINEDOUCE,null) } } ?: emptyList()
            }
                    ?: listOf<DocumentType>()
    )
}
