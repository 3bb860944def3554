package form.remote

import base.ApiRepository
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
import com.google.gson.Gson
import domain.FormDataSource
import p9.d0_2
import t5.r_2
import v4.Optional

/**
 * Every FormDataSource call is passed straight to FormRemote. The Gson instance is used only by
 * ApiRepository, which supplies apiError().
 */
class FormRepository(
    private val formRemote: FormRemote,
    gson: Gson
) : ApiRepository(gson), FormDataSource {

    override fun getMessages(): r_2<Optional<MessageList>> {
        // h(apiError()) turns the remote r_2<a0_2<T>> into the declared r_2<Optional<T>>. Every
        // method below ends with the same step, so callers never see a0_2.
        return formRemote.getMessages().h(apiError())
    }
    
    override fun getMessageFile(documentId: String): r_2<Optional<d0_2>> {
        return formRemote.getMessageFile(documentId).h(apiError())
    }

    override fun updateMessageStatus(updateMessageStatusUpdateCommand: MessageStatusUpdateCommand): r_2<Optional<d0_2>> {
        return formRemote.updateMessageStatus(updateMessageStatusUpdateCommand).h(apiError())
    }

    override fun postHospitalCareRequest(command: HospitalCareRequestCommand): r_2<Optional<FormResponse>> {
        return formRemote.postHospitalCareRequest(command).h(apiError())
    }

    override fun getHospitalizationTypes(): r_2<Optional<HospitalizationTypes>> {
        return formRemote.getHospitalizationTypes().h(apiError())
    }


    // EnvelopeModel
    override fun postEnvelope(): r_2<Optional<ApiEnvelope>> {
        return formRemote.postEnvelope().h(apiError())
    }

    override fun closeEnvelope(command: EnvelopeCloseCommand): r_2<Optional<d0_2>> {
        return formRemote.closeEnvelope(command).h(apiError())
    }


    // FileModel
    override fun postFileInfo(command: EnvelopeFileCommand): r_2<Optional<d0_2>> {
        // The names differ here: this forwards to FormRemote.postFileInEnvelope.
        return formRemote.postFileInEnvelope(command).h(apiError())
    }

    override fun uploadDocument(command: DocumentCommand): r_2<Optional<FormResponse>> {
        return formRemote.uploadDocument(command).h(apiError())
    }

    //DataModel
    override fun postDataDocument(command: EnvelopeDataDocumentCommand): r_2<Optional<d0_2>> {
        return formRemote.postDataDocument(command).h(apiError())
    }

    override fun postBankDeposit(command: BankCommand): r_2<Optional<d0_2>> {
        // This forwards to postBankDocument, even though it is named for a deposit.
        return formRemote.postBankDocument(command).h(apiError())
    }

    override fun getDocumentTypes(): r_2<Optional<DocumentTypes>> {
        return formRemote.getDocumentTypes().h(apiError())
    }

    override fun postDataContact(command: EnvelopeDataContactCommand): r_2<Optional<d0_2>> {
        return formRemote.postDataContact(command).h(apiError())
    }

    override fun getContactThemes(): r_2<Optional<ContactThemeList>> {
        return formRemote.getContactThemes().h(apiError())
    }
}
