/*
 * Adapts the FormRemote interface onto ApiService. Each override passes the caller's argument, if
 * any, to one ApiService method together with bearerToken, which comes from the BaseTokenProvider
 * built on the given PreferenceRepository. No method adds mapping, retries or error handling, so
 * each Single emits the raw retrofit Response, and callers must check its status and body
 * themselves. Interface names and service names often differ: postBankDocument maps to
 * updateBankRib and postEnvelope maps to createEnvelope. The methods share no state apart from the
 * token source, and nothing here enforces an order between the envelope calls.
 */
package app.data.portal

import api.ApiService
import api.BaseTokenProvider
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
import form.remote.FormRemote
import io.reactivex.Single
import okhttp3.ResponseBody
import preferences.PreferenceRepository
import retrofit2.Response

/**
 * Portal Repository. Forwards each [FormRemote] call to [ApiService] with the bearer token.
 */
class PortalRepository(preferenceRepository: PreferenceRepository, private val service: ApiService) :
    BaseTokenProvider(preferenceRepository), FormRemote {

    /**
     * Every method passes bearerToken as the first argument. It is read when the method is called,
     * not when the returned Single is subscribed. This one is typed ResponseBody even though it
     * fetches a file.
     */
    override fun getMessageFile(documentId: String): Single<Response<ResponseBody>> {
        return service.getMessageFile(bearerToken, documentId)
    }

    /**
     * Envelope contact data goes to submitEnvelopeContacts, and the reply body is left unparsed as
     * ResponseBody.
     */
    override fun postDataContact(command: EnvelopeDataContactCommand): Single<Response<ResponseBody>> {
        return service.submitEnvelopeContacts(bearerToken, command)
    }

    override fun postBankDocument(command: BankCommand): Single<Response<ResponseBody>> {
        return service.updateBankRib(bearerToken, command)
    }

    override fun getHospitalizationTypes(): Single<Response<HospitalizationTypes>> {
        return service.getHospitalizationTypes(bearerToken)
    }

    override fun updateMessageStatus(updateMessageState: MessageStatusUpdateCommand): Single<Response<ResponseBody>> {
        return service.updateMessageStatus(bearerToken, updateMessageState)
    }

    override fun uploadDocument(command: DocumentCommand): Single<Response<FormResponse>> {
        return service.uploadDocument(bearerToken, command)
    }

    override fun closeEnvelope(command: EnvelopeCloseCommand): Single<Response<ResponseBody>> {
        return service.closeEnvelope(bearerToken, command)
    }

    /**
     * Forwards to submitHealthcareRequest. Like uploadDocument, the reply is a FormResponse rather
     * than ResponseBody.
     */
    override fun postHospitalCareRequest(command: HospitalCareRequestCommand): Single<Response<FormResponse>> {
        return service.submitHealthcareRequest(bearerToken, command)
    }

    override fun getMessages(): Single<Response<MessageList>> {
        return service.getMessages(bearerToken)
    }

    /**
     * Takes no command, so only the token is sent. The reply is parsed into ApiEnvelope rather
     * than left as a raw body.
     */
    override fun postEnvelope(): Single<Response<ApiEnvelope>> {
        return service.createEnvelope(bearerToken)
    }

    override fun getContactThemes(): Single<Response<ContactThemeList>> {
        return service.getContactThemes(bearerToken)
    }

    /**
     * Files for an envelope go through uploadEnvelopeFiles. This is separate from uploadDocument,
     * which answers with a parsed FormResponse instead.
     */
    override fun postFileInEnvelope(command: EnvelopeFileCommand): Single<Response<ResponseBody>> {
        return service.uploadEnvelopeFiles(bearerToken, command)
    }

    override fun getDocumentTypes(): Single<Response<DocumentTypes>> {
        return service.getDocumentTypes(bearerToken)
    }

    /**
     * This is the document counterpart of postDataContact: the data goes to
     * submitEnvelopeDocuments and the reply is also an unparsed ResponseBody.
     */
    override fun postDataDocument(command: EnvelopeDataDocumentCommand): Single<Response<ResponseBody>> {
        return service.submitEnvelopeDocuments(bearerToken, command)
    }
}
