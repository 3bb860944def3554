/*
 * Declares the remote calls for messages, envelopes, document and bank uploads, hospital-care
 * requests, document types and contact themes. Each call returns a Single that emits a retrofit
 * Response, so status codes and error bodies stay visible to whoever consumes it. Calls with a
 * reply model carry that model; the rest carry the raw body. Several names differ from the ones
 * FormRepository exposes.
 */
package form.remote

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
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * These are raw remote calls that return Single of a Response wrapper. FormRepository converts each
 * one to Optional through lift(apiError()) and does no other handling.
 */
interface FormRemote {

    fun getMessages(): Single<Response<MessageList>>
    
    /**
     * Calls that have no typed model return ResponseBody directly.
     */
    fun getMessageFile(documentId: String): Single<Response<ResponseBody>>

    /**
     * The whole status-change command is the request argument, and the reply comes back unparsed.
     */
    fun updateMessageStatus(updateMessageState: MessageStatusUpdateCommand): Single<Response<ResponseBody>>

    fun postEnvelope(): Single<Response<ApiEnvelope>>

    fun uploadDocument(command: DocumentCommand): Single<Response<FormResponse>>

    fun postHospitalCareRequest(command: HospitalCareRequestCommand): Single<Response<FormResponse>>

    /**
     * FormRepository exposes this call as postFileInfo.
     */
    fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Response<ResponseBody>>

    fun closeEnvelope(command: EnvelopeCloseCommand): Single<Response<ResponseBody>>

    /**
     * FormRepository exposes this call as hospitalizationTypes.
     */
    fun getHospitalizationTypes(): Single<Response<HospitalizationTypes>>

    /**
     * FormRepository exposes this call as postBankDeposit, passing the BankCommand through
     * unchanged.
     */
    fun postBankDocument(command: BankCommand): Single<Response<ResponseBody>>

    fun getDocumentTypes(): Single<Response<DocumentTypes>>

    fun postDataDocument(command: EnvelopeDataDocumentCommand): Single<Response<ResponseBody>>

    fun postDataContact(command: EnvelopeDataContactCommand): Single<Response<ResponseBody>>

    fun getContactThemes(): Single<Response<ContactThemeList>>
}
