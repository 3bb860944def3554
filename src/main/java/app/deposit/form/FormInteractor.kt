/*
 * Carries out the deposit-form use cases by handing network calls to a FormRepository and file
 * work to a DepositFileHandler. Each repository Observable is subscribed on the ThreadExecutor
 * scheduler and delivers on the SchedulerProvider scheduler, so callers get results on the
 * post-execution thread without choosing threads themselves. submitDeposit and submitBankDeposit
 * read their files synchronously when they are called. They then post the command they build and
 * reduce the reply to a Completable. The user's email comes from the JSON user record held in the
 * preferences passed to AbstractUserStore.
 */
package app.deposit.form

import android.net.Uri
import app.deposit.file.DepositFileHandler
import app.support.SchedulerProvider
import app.user.store.AbstractUserStore
import app.util.formatIsoDate
import com.fenbelia.mygfp.app.bank.BankForm
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.FileData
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
import com.fenbelia.mygfp.data.model.user.User
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.IOException
import com.memoizrlabs.retrooptional.Optional
import executor.ThreadExecutor
import okhttp3.ResponseBody
import preferences.PreferenceRepository
import preferences.UserKeys

/**
 * interactor for all operation related to forms, bank deposits, etc.
 * implements basic workflow from getting use case to provided repository
 * and gives control over post execution thread
 */
class FormInteractor(
        preferences: PreferenceRepository,
        private val fileRepository: DepositFileHandler,
        private val formRepository: FormRepository,
        private val threadExecutor: ThreadExecutor,
        private val postExecutionThread: SchedulerProvider
) : AbstractUserStore(preferences), FormUseCase {
    /**
     * Runs synchronously on the calling thread with no scheduler applied, so an IOException from
     * the file handler reaches the caller directly.
     */
    @Throws(IOException::class)
    override fun processImage(imgUri: Uri, fileName: String, fileSize: Long, maxFileSize: Long): ProcessedFile {
        return fileRepository.processImageFile(imgUri, fileName, fileSize, maxFileSize)
    }

    /**
     * A null result is what makes submitDeposit and submitBankDeposit fail with an IOException
     * instead of posting.
     */
    override fun readFileData(uri: Uri): FileData? {
        return fileRepository.readFileData(uri)
    }

    override fun getCacheDir(): File {
        // This returns whatever createTempFile produces.
        return fileRepository.createTempFile()
    }

    /**
     * subscribeOn runs the repository request on the ThreadExecutor scheduler, and observeOn moves
     * emissions, errors and completion to the post-execution scheduler; every other Observable
     * method below repeats this pair unchanged.
     */
    override fun getDocumentTypes(): Observable<Optional<DocumentTypes>> {
        return formRepository.getDocumentTypes()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun getHospitalizationTypes(): Observable<Optional<HospitalizationTypes>> {
        return formRepository.hospitalizationTypes()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun postFileInfo(command: EnvelopeFileCommand): Observable<Optional<ResponseBody>> {
        return formRepository.postFileInfo(command)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun submitDeposit(form: DepositForm): Completable {
        // readFileData runs here, at call time and on the caller's thread, not inside the
        // subscription; an unreadable file returns an already failed Completable and no upload is
        // attempted.
        val data = readFileData(form.depositType.uri) ?: return Completable.error(IOException())
        // A file that cannot be read fails the deposit instead of sending empty content. A
        // blank invoice amount or professional identifier becomes null, while a blank alternative
        // type code is sent as "0".
        return formRepository.uploadDocument(
                DocumentCommand(
                        data?.base64 ?: "",
                        data?.fileName ?: "",
                        form.documentType.typeCode,
                        form.beneficiary.rank,
                        form.beneficiary.familyPosition,
                        form.invoiceDate?.formatIsoDate(),
                        form.invoiceAmount.let { if (it.isNotEmpty()) it else null },
                        if (form.alternativeDocumentType.typeCode == "") "0" else form.alternativeDocumentType.typeCode,
                        if (form.professionalIdentifier == "") null else form.professionalIdentifier
                )
        ).flatMapCompletable { emptyDepositResult(it) }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun postEnvelope(): Observable<Optional<ApiEnvelope>> {
        return formRepository.postEnvelope()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Reads and parses the stored user record on every call, with nothing cached.
     */
    override fun getUserEmail(): String? {
        // the user is stored as JSON in the shared preferences
        val preferenceRepository = getPreferenceRepository()
        val json = preferenceRepository.sharedPreferences.getString(UserKeys.key, "")
        // An empty stored string yields null without parsing, while a null from getString falls
        // through to the parse branch.
        val user = if (json != null && json.isEmpty()) {
            null
        } else {
            try {
                preferenceRepository.gson.fromJson(json, User::class.java)
            } catch (e: Exception) {
                // Any parse failure, such as malformed JSON, is treated as no user rather than
                // thrown to the caller.
                null
            }
        }
        // Null when nothing is stored, when parsing fails, or when the parsed user has no email.
        return user?.email
    }

    override fun closeEnvelope(command: EnvelopeCloseCommand): Observable<Optional<ResponseBody>> {
        return formRepository.closeEnvelope(command)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun postDataContact(command: EnvelopeDataContactCommand
    ): Observable<Optional<ResponseBody>> {
        return formRepository.postDataContact(command)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun postDataDocument(command: EnvelopeDataDocumentCommand
    ): Observable<Optional<ResponseBody>> {
        return formRepository.postDataDocument(command)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }


    override fun getMessages(): Observable<Optional<MessageList>> {
        return formRepository.getMessages()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun updateMessageStatus(updateCommand: MessageStatusUpdateCommand): Observable<Optional<ResponseBody>> {
        return formRepository.updateMessageStatus(updateCommand)
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun downloadMessageFile(documentId: String): Observable<Optional<File?>> {
        // Each emitted response body is turned into a file through the file handler's
        // compressBackCard Single; the result stays wrapped in Optional, and the File inside may
        // itself be null.
        return formRepository.messageFile(documentId)
                .flatMapSingle { mapFileDownload(it) }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    private fun mapFileDownload(response: Optional<ResponseBody>): Single<Optional<File?>> {
        return fileRepository.compressBackCard(response)
    }

    override fun getContactThemes(): Observable<Optional<ContactThemeList>> {
        return formRepository.getContactThemes()
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun submitBankDeposit(form: BankForm): Completable {
        // Both reads happen at call time. The RIB file is always required, while the SEPA file is
        // read only when its URI is present.
        val ribData = readFileData(form.ribUri) ?: return Completable.error(IOException())
        // The return inside let is a non-local return from submitBankDeposit, so an unreadable
        // SEPA file ends the whole method with a failed Completable.
        val sepaData = form.sepaUri?.let { readFileData(it) ?: return Completable.error(IOException()) }
        // An unreadable RIB or SEPA file fails the deposit. A missing SEPA file is sent as null
        // content and a null name.
        return formRepository.postBankDeposit(
                BankCommand(
                        form.prestation,
                        form.cotisation,
                        form.rank,
                        form.familyPosition,
                        form.owner,
                        form.iban,
                        ribData?.base64 ?: "",
                        ribData?.fileName ?: "",
                        sepaData?.base64,
                        sepaData?.fileName)
        ).flatMapCompletable { emptyBankResult(it) }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }

    override fun postHospitalCareRequest(
            command: HospitalCareRequestCommand
    ): Completable {
        // flatMapCompletable completes only after the repository Observable completes, and an
        // upstream error becomes the Completable's error; an empty Optional reply still counts as
        // success.
        return formRepository.postHospitalCareRequest(command)
                .flatMapCompletable { emptyHospitalResult(it) }
                .subscribeOn(threadExecutor.scheduler)
                .observeOn(postExecutionThread.scheduler)
    }


    // the response content is ignored, only the completion is reported
    private fun emptyBankResult(response: Optional<ResponseBody>): CompletableSource {
        return Completable.complete()
    }

    /**
     * Applies the same rule as emptyBankResult to the FormResponse that uploadDocument returns.
     */
    private fun emptyDepositResult(response: Optional<FormResponse>): CompletableSource {
        return Completable.complete()
    }

    /**
     * Likewise for the hospital care reply: any emitted value, including an empty Optional, leads
     * to completion.
     */
    private fun emptyHospitalResult(response: Optional<FormResponse>): CompletableSource {
        return Completable.complete()
    }
}
