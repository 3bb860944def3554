package app.deposit.form

import com.fenbelia.mygfp.data.command.BankCommand
import com.fenbelia.mygfp.data.command.DocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.fenbelia.mygfp.data.model.envelope.ApiEnvelope
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.FormResponse
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import io.reactivex.Observable
import p9.EmptyBody
import v4.Optional

/**
 * These are the remote operations for forms, envelopes, messages and deposits. Every call emits
 * Optional values, and FormInteractor adds the scheduling.
 */
interface FormRepository {
    fun hospitalizationTypes(): Observable<Optional<HospitalizationTypes>>
    fun getDocumentTypes(): Observable<Optional<DocumentTypes>>
    /**
     * This emits the raw EmptyBody. FormInteractor converts it into a File.
     */
    fun messageFile(documentId: String): Observable<Optional<EmptyBody>>
    fun updateMessageStatus(updateMessageStatusUpdateCommand: MessageStatusUpdateCommand): Observable<Optional<EmptyBody>>
    fun postDataDocument(command: EnvelopeDataDocumentCommand): Observable<Optional<EmptyBody>>
    fun postBankDeposit(command: BankCommand): Observable<Optional<EmptyBody>>
    fun postDataContact(command: EnvelopeDataContactCommand): Observable<Optional<EmptyBody>>
    /**
     * This call and uploadDocument return a FormResponse. The other posts return EmptyBody.
     */
    fun postHospitalCareRequest(command: HospitalCareRequestCommand): Observable<Optional<FormResponse>>
    fun closeEnvelope(command: EnvelopeCloseCommand): Observable<Optional<EmptyBody>>
    fun postFileInfo(command: EnvelopeFileCommand): Observable<Optional<EmptyBody>>
    fun uploadDocument(command: DocumentCommand): Observable<Optional<FormResponse>>
    fun getMessages(): Observable<Optional<MessageList>>
    fun postEnvelope(): Observable<Optional<ApiEnvelope>>
    fun getContactThemes(): Observable<Optional<ContactThemeList>>
}
