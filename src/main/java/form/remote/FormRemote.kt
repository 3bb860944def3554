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
import mb.a0_2
import p9.d0_2
import t5.r_2

/**
 * These are raw remote calls that return r_2 of an a0_2 wrapper. FormRepository converts each one
 * to Optional through h(apiError()) and does no other handling.
 */
interface FormRemote {

    fun getMessages(): r_2<a0_2<MessageList>>
    
    /**
     * Calls that have no typed model return d0_2 directly.
     */
    fun getMessageFile(documentId: String): r_2<a0_2<d0_2>>

    /**
     * The parameter name differs from FormRepository's, so named arguments given through this
     * interface must use updateMessageState.
     */
    fun updateMessageStatus(updateMessageState: MessageStatusUpdateCommand): r_2<a0_2<d0_2>>

    fun postEnvelope(): r_2<a0_2<ApiEnvelope>>

    fun uploadDocument(command: DocumentCommand): r_2<a0_2<FormResponse>>

    fun postHospitalCareRequest(command: HospitalCareRequestCommand): r_2<a0_2<FormResponse>>

    fun postFileInEnvelope(command: EnvelopeFileCommand): r_2<a0_2<d0_2>>

    fun closeEnvelope(command: EnvelopeCloseCommand): r_2<a0_2<d0_2>>

    fun getHospitalizationTypes(): r_2<a0_2<HospitalizationTypes>>

    fun postBankDocument(command: BankCommand): r_2<a0_2<d0_2>>

    fun getDocumentTypes(): r_2<a0_2<DocumentTypes>>

    fun postDataDocument(command: EnvelopeDataDocumentCommand): r_2<a0_2<d0_2>>

    fun postDataContact(command: EnvelopeDataContactCommand): r_2<a0_2<d0_2>>

    fun getContactThemes(): r_2<a0_2<ContactThemeList>>
}
