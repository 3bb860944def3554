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
import http.EmptyBody
import network.ApiResponse
import preference.PreferenceRepository
import rx.Observable2

/**
 * Portal Repository. Forwards each [FormRemote] call to [ApiService] with the bearer token.
 */
class PortalRepository(preferenceRepository: PreferenceRepository, private val service: ApiService) :
    BaseTokenProvider(preferenceRepository), FormRemote {

    /**
     * Every method passes bearerToken as the first argument. It is read when the method is called,
     * not when the returned Observable2 is subscribed. This one is typed EmptyBody even though it
     * fetches a file.
     */
    override fun getMessageFile(documentId: String): Observable2<ApiResponse<EmptyBody>> {
        return service.getMessageFile(bearerToken, documentId)
    }

    override fun postDataContact(command: EnvelopeDataContactCommand): Observable2<ApiResponse<EmptyBody>> {
        return service.submitEnvelopeContacts(bearerToken, command)
    }

    /**
     * The interface and service names differ here: a BankCommand goes through updateBankRib.
     */
    override fun postBankDocument(command: BankCommand): Observable2<ApiResponse<EmptyBody>> {
        return service.updateBankRib(bearerToken, command)
    }

    override fun getHospitalizationTypes(): Observable2<ApiResponse<HospitalizationTypes>> {
        return service.getHospitalizationTypes(bearerToken)
    }

    override fun updateMessageStatus(updateMessageState: MessageStatusUpdateCommand): Observable2<ApiResponse<EmptyBody>> {
        return service.updateMessageStatus(bearerToken, updateMessageState)
    }

    override fun uploadDocument(command: DocumentCommand): Observable2<ApiResponse<FormResponse>> {
        return service.uploadDocument(bearerToken, command)
    }

    override fun closeEnvelope(command: EnvelopeCloseCommand): Observable2<ApiResponse<EmptyBody>> {
        return service.closeEnvelope(bearerToken, command)
    }

    /**
     * Forwards to submitHealthcareRequest. Like uploadDocument, the reply is a FormResponse rather
     * than EmptyBody.
     */
    override fun postHospitalCareRequest(command: HospitalCareRequestCommand): Observable2<ApiResponse<FormResponse>> {
        return service.submitHealthcareRequest(bearerToken, command)
    }

    override fun getMessages(): Observable2<ApiResponse<MessageList>> {
        return service.getMessages(bearerToken)
    }

    /**
     * Takes no command: createEnvelope receives only the token and answers with an ApiEnvelope.
     */
    override fun postEnvelope(): Observable2<ApiResponse<ApiEnvelope>> {
        return service.createEnvelope(bearerToken)
    }

    override fun getContactThemes(): Observable2<ApiResponse<ContactThemeList>> {
        return service.getContactThemes(bearerToken)
    }

    override fun postFileInEnvelope(command: EnvelopeFileCommand): Observable2<ApiResponse<EmptyBody>> {
        return service.uploadEnvelopeFiles(bearerToken, command)
    }

    override fun getDocumentTypes(): Observable2<ApiResponse<DocumentTypes>> {
        return service.getDocumentTypes(bearerToken)
    }

    override fun postDataDocument(command: EnvelopeDataDocumentCommand): Observable2<ApiResponse<EmptyBody>> {
        return service.submitEnvelopeDocuments(bearerToken, command)
    }
}
