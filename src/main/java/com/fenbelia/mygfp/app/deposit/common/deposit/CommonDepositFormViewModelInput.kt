/*
 * Declares the inputs a deposit form view feeds its view model. Each BehaviorSubject holds the
 * latest value of one field, such as the professional identifier, treatments, document types or
 * processed files, and replays it to new subscribers. The on*Selected methods and retry report
 * user actions.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.DocumentType
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

@Suppress("PropertyName")
internal interface CommonDepositFormViewModelInput : ViewInput {


    val professionalIdentifier: BehaviorSubject<String>
    val treatments: BehaviorSubject<List<AppTreatment>>
    val documentType: BehaviorSubject<DocumentType>
    val alternativeDocumentType: BehaviorSubject<DocumentType>
    val documents: BehaviorSubject<List<ProcessedFile>>
    /**
     * A PublishSubject keeps no value, so a send emitted before anything subscribes is lost,
     * unlike the BehaviorSubject fields above.
     */
    val send: PublishSubject<Unit>
    fun onTreatmentsSelected()
    fun onBeneficiarySelected()
    fun onDocumentTypeSelected()
    fun onAlternativeDocumentTypeSelected()
    fun onAttachedDocumentsSelected()
    fun retry()


    override fun onBackPressed()

}
