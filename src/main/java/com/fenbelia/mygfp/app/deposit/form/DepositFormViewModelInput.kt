package com.fenbelia.mygfp.app.deposit.form

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DocumentType
import m6.a_2
import m6.b_2
import org.joda.time.DateTime

/**
 * Values the view pushes into the form, plus navigation to the three pickers.
 */
interface DepositFormViewModelInput : ViewInput {
    val beneficiary: a_2<DepositBeneficiary>
    val documentType: a_2<DocumentType>
    val alternativeDocumentType: a_2<DocumentType>
    val invoiceDate: a_2<DateTime>
    val invoiceAmount: a_2<String>
    val professionalIdentifier: a_2<String>
    /**
     * Carries no data; a submit uses the current values of the other inputs.
     */
    val send: b_2<Unit>

    fun onBeneficiarySelected()
    fun onDocumentTypeSelected()
    fun onAlternativeDocumentTypeSelected()

    override fun onBackPressed()
}
