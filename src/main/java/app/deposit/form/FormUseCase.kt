/*
 * Describes what the deposit form screens can ask for: synchronous file helpers, the stored user's
 * email, and reactive lookups and submissions. Through UserStore it also carries the user-store
 * contract. Lookups and posts return Observable of Optional, while the deposit, bank deposit and
 * hospital care submissions return Completable because their reply content is not exposed.
 */
package app.deposit.form

import android.net.Uri
import app.user.store.UserStore
import com.fenbelia.mygfp.app.bank.BankForm
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.fenbelia.mygfp.data.model.envelope.ApiEnvelope
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File
import java.io.IOException
import com.memoizrlabs.retrooptional.Optional
import okhttp3.ResponseBody

interface FormUseCase : UserStore {
    @Throws(IOException::class)
    fun processImage(imgUri: Uri, fileName: String, fileSize: Long, maxFileSize: Long): ProcessedFile
    /**
     * In FormInteractor, a null here causes the submit methods to fail with IOException before any
     * request is sent.
     */
    fun readFileData(uri: Uri): FileData?
    fun getCacheDir(): File
    fun getDocumentTypes(): Observable<Optional<DocumentTypes>>
    fun getHospitalizationTypes(): Observable<Optional<HospitalizationTypes>>
    fun postFileInfo(command: EnvelopeFileCommand): Observable<Optional<ResponseBody>>
    fun submitDeposit(form: DepositForm): Completable
    fun postEnvelope(): Observable<Optional<ApiEnvelope>>
    fun getUserEmail(): String?
    fun closeEnvelope(command: EnvelopeCloseCommand): Observable<Optional<ResponseBody>>
    fun postDataContact(command: EnvelopeDataContactCommand): Observable<Optional<ResponseBody>>
    fun postDataDocument(command: EnvelopeDataDocumentCommand): Observable<Optional<ResponseBody>>
    fun getMessages(): Observable<Optional<MessageList>>
    fun updateMessageStatus(updateCommand: MessageStatusUpdateCommand): Observable<Optional<ResponseBody>>
    /**
     * Absence has two levels here: an empty Optional, or a present Optional holding a null File.
     */
    fun downloadMessageFile(documentId: String): Observable<Optional<File?>>
    fun getContactThemes(): Observable<Optional<ContactThemeList>>
    fun submitBankDeposit(form: BankForm): Completable
    fun postHospitalCareRequest(
            command: HospitalCareRequestCommand
    ): Completable
}
