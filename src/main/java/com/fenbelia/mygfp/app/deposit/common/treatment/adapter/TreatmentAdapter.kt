/*
 * Shows a RecyclerView list of treatment rows for a deposit form, each with beneficiary, document
 * date and amount fields whose visibility and hints depend on the document type fixed at
 * construction. Delete, beneficiary and date clicks and amount edits are passed to the optional
 * listener with the item and the row's layout position; the adapter never changes items itself.
 * When canCheck is true, each bind checks the item's values and shows string-resource errors on
 * the field layouts, and the amount is checked again as the user types. Rows are diffed through
 * AppTreatment.DIFF_CALLBACK.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.util.formatRefundDate

import org.joda.time.DateTime

class TreatmentAdapter(
    val listener: TreatmentClickListener? = null,
    private val docType: TypeDoc
) : ListAdapter<AppTreatment, TreatmentAdapter.ViewHolder>(
    AppTreatment.DIFF_CALLBACK
) {


    /**
     * Setting this does not rebind rows; existing rows only pick it up on their next bind or their
     * next amount edit.
     */
    var canCheck: Boolean = false

    /**
     * Returns the string resource of the first failing rule, or null when valid: null or "" gives
     * the blank message, while text that is not a positive number gives the invalid message. For
     * example "abc" and "0" are invalid and "12.5" passes; " " is not empty, so it gets the
     * invalid message rather than the blank one.
     */
    fun checkAmount(amount: String?): Int? {
        val errorMsg = R.string.form_should_not_be_blank
        return when {
            amount.isNullOrEmpty() -> {
                errorMsg
            }
            // The elvis true makes text that does not parse as a double count as invalid.
            amount.toDoubleOrNull()?.let { it <= 0 } ?: true -> {
                R.string.form_invoice_invalid
            }
            else -> null
        }
    }

    /**
     * Only null or empty names fail; the name is not trimmed.
     */
    private fun checkBenificiary(benificiaryName: String?): Int? {
        return if(benificiaryName.isNullOrEmpty()){

           R.string.form_should_not_be_blank
        }else null
    }

    /**
     * Accepts dates from two years before the current moment up to now; the bound is strict, so a
     * date exactly two years back passes. Because it reads DateTime.now() on each call, the same
     * date can pass at one bind and fail at a later one.
     */
    private fun checkInvoiceDate(date: DateTime?): Int? {

        return if(date == null)
            R.string.form_should_not_be_blank
        else
            if(date < DateTime.now().minusYears(2))
                R.string.deposit_form_error_date_before
            else
                if(date.isAfterNow)
                    R.string.deposit_form_error_date_after
                else
                    null
    }

    /**
     * Same rules as checkInvoiceDate but with a six-month window, for quotes.
     */
    private fun checkDevisDate(date: DateTime?): Int? {

        return if(date == null)
            R.string.form_should_not_be_blank
        else
            if(date < DateTime.now().minusMonths(6))
                R.string.deposit_form_error_devis_date_before
            else
                if(date.isAfterNow)
                    R.string.deposit_form_error_devis_date_after
                else
                    null
    }

    /**
     * Clears both the flag and the message, so the layout drops any previous error.
     */
    fun disableError(inputLayout: TextInputLayout){
        inputLayout.isErrorEnabled = false
        inputLayout.error = null

    }

    fun setErrorValidatingState(context: Context, inputLayout: TextInputLayout, @StringRes errorMessageResId: Int) {
        inputLayout.isErrorEnabled = true
        inputLayout.error = context.getString(errorMessageResId)
    }


    /**
     * Inner, so bind can read docType, canCheck, the listener and the check methods.
     */
    inner class ViewHolder(val v: View) : RecyclerView.ViewHolder(v) {

        // The amount watcher of the last bind, removed before the next bind sets its text.
        private var amountWatcher: TextWatcher? = null

        /**
         * Rows are recycled, so every branch sets all three field visibilities on each bind.
         */
        fun bind(item: AppTreatment) {

            when (docType){
                TypeDoc.JUSTIFICATIF -> {

                    v.findViewById<TextInputLayout>(R.id.treatment_beneficiary_name_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.visibility = View.GONE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.visibility = View.GONE
                }
                TypeDoc.FACTUREMEDECINEDOUCE -> {

                    v.findViewById<TextInputLayout>(R.id.treatment_beneficiary_name_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.visibility = View.VISIBLE

                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.hint = v.context.getString(R.string.deposit_form_invoice_date)
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.hint = v.context.getString(R.string.deposit_form_invoice_amount)
                }
                TypeDoc.FACTURE -> {

                    v.findViewById<TextInputLayout>(R.id.treatment_beneficiary_name_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.visibility = View.VISIBLE

                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.hint = v.context.getString(R.string.deposit_form_invoice_date)
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.hint = v.context.getString(R.string.deposit_form_invoice_amount)
                }
                TypeDoc.DEVIS -> {

                    v.findViewById<TextInputLayout>(R.id.treatment_beneficiary_name_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.visibility = View.VISIBLE

                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.hint = v.context.getString(R.string.devis_date_label)
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.hint = v.context.getString(R.string.devis_amount_label)
                }
                else -> {
                    v.findViewById<TextInputLayout>(R.id.treatment_beneficiary_name_txt_layout )?.visibility = View.VISIBLE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout )?.visibility = View.GONE
                    v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)?.visibility = View.GONE

                }
            }


            // The number comes from the item's own position, not the adapter position, so item
            // position 0 is shown as 1.
            v.findViewById<TextView>(R.id.treatment_title)?.text =
                v.context.getString(R.string.treatment_number, item.position + 1)

            v.findViewById<View>(R.id.layout_delete)?.setOnClickListener {
                // layoutPosition is read when the click happens, so the callback gets the row's
                // current place.
                listener?.onDeleteClick(item, layoutPosition)
            }

            v.findViewById<TextInputEditText>(R.id.treatment_beneficiary_name_txt)?.apply {

                // The beneficiary is chosen through the listener rather than typed, so its text
                // comes only from item.beneficiary.
                if(canCheck){


                    val layout = v.findViewById<TextInputLayout>(R.id.treatment_beneficiary_name_txt_layout)


                    val beneficiaryName = item.beneficiary?.firstName
                    val beneficiaryErrorMsg = checkBenificiary(beneficiaryName)

                    if (beneficiaryErrorMsg != null)
                        setErrorValidatingState(context = v.context, inputLayout =layout, beneficiaryErrorMsg)
                    else {
                        disableError(layout)
                    }
                }
                setText(item.beneficiary?.firstName)


                setOnClickListener {
                    listener?.onBeneficiaryClick(item, layoutPosition)
                }
            }


            // Only these three types show the date and amount fields, so only they get values,
            // checks and listeners here.
            if(docType == TypeDoc.FACTUREMEDECINEDOUCE || docType == TypeDoc.DEVIS || docType == TypeDoc.FACTURE) {
                with(v) {

                    findViewById<TextInputEditText>(R.id.treatment_document_date_txt)?.apply {

                        if (canCheck) {
                            val layout = v.findViewById<TextInputLayout>(R.id.treatment_document_date_txt_layout)
                            // Quotes use the six-month window and the other two types use the
                            // two-year one.
                            val invoiceErrorMsg = if (docType == TypeDoc.DEVIS) checkDevisDate(item.invoiceDate) else checkInvoiceDate(item.invoiceDate)

                            if (invoiceErrorMsg != null)
                                setErrorValidatingState(context = v.context, inputLayout = layout, invoiceErrorMsg)
                            else {
                                disableError(layout)
                            }
                        }
                        // A null date sets null text, which clears whatever a recycled row showed.
                        setText(item.invoiceDate?.let {
                            it.formatRefundDate(v.context) })

                        setOnClickListener {

                            listener?.onDateClick(item, layoutPosition)
                        }
                    }

                    findViewById<TextInputEditText>(R.id.treatment_document_amount_txt)?.apply {



                        val layout = v.findViewById<TextInputLayout>(R.id.treatment_document_amount_txt_layout)
                        // Taking off the previous bind's watcher stops the setText below from
                        // reporting the bound value as a user edit for the old item. It also keeps
                        // watchers from piling up on a reused view.
                        removeTextChangedListener(amountWatcher)

                        if(canCheck){

                            val amountErrorMsg = checkAmount(item.invoiceAmount)
                            if (amountErrorMsg != null)
                                setErrorValidatingState(context = v.context, inputLayout= layout, amountErrorMsg)
                            else {
                                disableError(layout)
                            }
                        }
                        // No watcher is attached at this point, so filling the field does not call
                        // onAmoutChanged.
                        setText(item.invoiceAmount)
                        amountWatcher = object: TextWatcher {
                                override fun beforeTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    count: Int,
                                    after: Int
                                ) {}

                                override fun onTextChanged(
                                    s: CharSequence?,
                                    start: Int,
                                    before: Int,
                                    count: Int
                                ) {}

                                override fun afterTextChanged(s: Editable?) {
                                    // The field's current text is passed as is; storing it in the
                                    // item is left to the listener.
                                    listener?.onAmoutChanged(item, layoutPosition , text.toString())

                                    if (canCheck) {

                                        // Uses the same rule as the bind-time check, so the error
                                        // follows each keystroke.
                                        val error = checkAmount(text.toString())
                                        if (error == null)
                                            disableError(layout)
                                        else
                                            setErrorValidatingState(context = v.context, inputLayout =layout, error)
                                    }
                                }

                            }
                        // Added after setText, so only later edits fire it.
                        addTextChangedListener(amountWatcher)
                    }
                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_treatment, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) ?: return)
    }
}
