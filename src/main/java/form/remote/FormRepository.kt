/*
 * Implements app.deposit.form.FormRepository on top of FormRemote: each interface method makes one
 * remote call and converts its result with the operator from BaseRepository. Control runs from the
 * caller into this class and on to FormRemote. Because each result starts as a Single, the
 * returned Observable emits at most one Optional and then completes or fails. The class holds no
 * state beyond the injected remote and the Gson passed to the base class. Where a method name
 * differs from the remote call it wraps, the comment at that method says so.
 */
package form.remote

import base.BaseRepository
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
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import okhttp3.ResponseBody

/**
 * Every FormRepository call is passed straight to FormRemote. The Gson instance is used only by
 * BaseRepository, which supplies apiError().
 */
class FormRepository(
    private val formRemote: FormRemote,
    gson: Gson
) : BaseRepository(gson), app.deposit.form.FormRepository {

    override fun getMessages(): Observable<Optional<MessageList>> {
        // lift(apiError()) turns the remote Observable<Response<T>> into Optional<T>, emitted by the
        // declared Observable. Every method below ends with the same step, so callers never see
        // Response.
        return formRemote.getMessages().lift(apiError()).toObservable()
    }
    
    /**
     * Wraps FormRemote.getMessageFile; the file content arrives as an unparsed ResponseBody inside
     * the Optional.
     */
    override fun messageFile(documentId: String): Observable<Optional<ResponseBody>> {
        return formRemote.getMessageFile(documentId).lift(apiError()).toObservable()
    }

    /**
     * The command passes through unchanged, and no status check happens in this method; any
     * handling of a failed reply belongs to the lifted operator.
     */
    override fun updateMessageStatus(updateMessageStatusUpdateCommand: MessageStatusUpdateCommand): Observable<Optional<ResponseBody>> {
        return formRemote.updateMessageStatus(updateMessageStatusUpdateCommand).lift(apiError()).toObservable()
    }

    override fun postHospitalCareRequest(command: HospitalCareRequestCommand): Observable<Optional<FormResponse>> {
        return formRemote.postHospitalCareRequest(command).lift(apiError()).toObservable()
    }

    override fun hospitalizationTypes(): Observable<Optional<HospitalizationTypes>> {
        // The remote call is getHospitalizationTypes; the interface implemented here names it
        // without the get prefix.
        return formRemote.getHospitalizationTypes().lift(apiError()).toObservable()
    }


    // EnvelopeModel
    override fun postEnvelope(): Observable<Optional<ApiEnvelope>> {
        // Takes no command, unlike closeEnvelope, and yields the typed ApiEnvelope model rather
        // than a raw body.
        return formRemote.postEnvelope().lift(apiError()).toObservable()
    }

    override fun closeEnvelope(command: EnvelopeCloseCommand): Observable<Optional<ResponseBody>> {
        return formRemote.closeEnvelope(command).lift(apiError()).toObservable()
    }


    // FileModel
    override fun postFileInfo(command: EnvelopeFileCommand): Observable<Optional<ResponseBody>> {
        // Wraps FormRemote.postFileInEnvelope under the postFileInfo name required by the
        // implemented interface.
        return formRemote.postFileInEnvelope(command).lift(apiError()).toObservable()
    }

    override fun uploadDocument(command: DocumentCommand): Observable<Optional<FormResponse>> {
        return formRemote.uploadDocument(command).lift(apiError()).toObservable()
    }

    //DataModel
    override fun postDataDocument(command: EnvelopeDataDocumentCommand): Observable<Optional<ResponseBody>> {
        // postDataDocument and postDataContact keep their FormRemote names, and both yield an
        // unparsed ResponseBody.
        return formRemote.postDataDocument(command).lift(apiError()).toObservable()
    }

    /**
     * Wraps FormRemote.postBankDocument under the postBankDeposit name required by the implemented
     * interface.
     */
    override fun postBankDeposit(command: BankCommand): Observable<Optional<ResponseBody>> {
        return formRemote.postBankDocument(command).lift(apiError()).toObservable()
    }

    override fun getDocumentTypes(): Observable<Optional<DocumentTypes>> {
        return formRemote.getDocumentTypes().lift(apiError()).toObservable()
    }

    override fun postDataContact(command: EnvelopeDataContactCommand): Observable<Optional<ResponseBody>> {
        return formRemote.postDataContact(command).lift(apiError()).toObservable()
    }

    /**
     * Like getDocumentTypes, this takes no argument and yields a typed list model.
     */
    override fun getContactThemes(): Observable<Optional<ContactThemeList>> {
        return formRemote.getContactThemes().lift(apiError()).toObservable()
    }
}
