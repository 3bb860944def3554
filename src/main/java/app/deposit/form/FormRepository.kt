/*
 * Declares the remote operations behind the deposit form feature, each returning an Observable of
 * Optional so that an empty reply can be carried as a value. Implementations only perform the
 * requests; FormInteractor adds the threading and turns submission replies into Completables.
 */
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
import com.memoizrlabs.retrooptional.Optional
import okhttp3.ResponseBody

interface FormRepository {
    fun hospitalizationTypes(): Observable<Optional<HospitalizationTypes>>
    fun getDocumentTypes(): Observable<Optional<DocumentTypes>>
    /**
     * This emits the raw ResponseBody. FormInteractor converts it into a File.
     */
    fun messageFile(documentId: String): Observable<Optional<ResponseBody>>
    fun updateMessageStatus(updateMessageStatusUpdateCommand: MessageStatusUpdateCommand): Observable<Optional<ResponseBody>>
    fun postDataDocument(command: EnvelopeDataDocumentCommand): Observable<Optional<ResponseBody>>
    /**
     * submitBankDeposit sends this command and discards the reply body, keeping only completion or
     * error.
     */
    fun postBankDeposit(command: BankCommand): Observable<Optional<ResponseBody>>
    fun postDataContact(command: EnvelopeDataContactCommand): Observable<Optional<ResponseBody>>
    /**
     * This call and uploadDocument return a FormResponse. The other posts return ResponseBody.
     */
    fun postHospitalCareRequest(command: HospitalCareRequestCommand): Observable<Optional<FormResponse>>
    fun closeEnvelope(command: EnvelopeCloseCommand): Observable<Optional<ResponseBody>>
    fun postFileInfo(command: EnvelopeFileCommand): Observable<Optional<ResponseBody>>
    /**
     * Receives the DocumentCommand that submitDeposit builds from a DepositForm, including the
     * Base64 file content; the caller discards the FormResponse.
     */
    fun uploadDocument(command: DocumentCommand): Observable<Optional<FormResponse>>
    fun getMessages(): Observable<Optional<MessageList>>
    fun postEnvelope(): Observable<Optional<ApiEnvelope>>
    fun getContactThemes(): Observable<Optional<ContactThemeList>>
}
