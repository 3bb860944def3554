/*
 * Declares what a deposit form screen feeds into its view model. It has one BehaviorSubject per
 * field that keeps the latest value for new subscribers, a send signal, three selection handlers
 * and back handling from ViewInput.
 */
package com.fenbelia.mygfp.app.deposit.form

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DocumentType
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime

interface DepositFormViewModelInput : ViewInput {
    val beneficiary: BehaviorSubject<DepositBeneficiary>
    val documentType: BehaviorSubject<DocumentType>
    val alternativeDocumentType: BehaviorSubject<DocumentType>
    /**
     * DepositFormViewModel starts this at its defaultDate, which it treats as no date chosen.
     */
    val invoiceDate: BehaviorSubject<DateTime>
    val invoiceAmount: BehaviorSubject<String>
    val professionalIdentifier: BehaviorSubject<String>
    val send: PublishSubject<Unit>

    fun onBeneficiarySelected()
    fun onDocumentTypeSelected()
    fun onAlternativeDocumentTypeSelected()

    override fun onBackPressed()
}
