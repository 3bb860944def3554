/*
 * Loads the deposit form's parameters and sends a filled-in deposit as one envelope per treatment.
 * At construction, one Rx chain loads beneficiaries and document types into depositParam whenever
 * retryParam fires. A second chain combines the five form subjects and re-checks them with isValid
 * each time send fires. Each valid form then goes through sendDataByTreatment, which creates,
 * fills, uploads to and closes an envelope per treatment in order. Field errors go to viewState,
 * and the outcome of a send goes to sendDataViewState.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.deposit.common.model.CommonDepositForm
import com.fenbelia.mygfp.app.deposit.common.model.CommonDepositFormField
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.memoizrlabs.retrooptional.Optional
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import app.util.formatIsoDate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

/**
 * Acts as both its own input and output, and routes navigation through string screen keys on the
 * Cicerone router.
 */
internal class CommonDepositViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase
) : BaseViewModel(router = router), CommonDepositFormViewModelInput, CommonDepositFormViewModelOutput {

    /**
     * Replaced by getParam on each successful load; depositParamWithSubList reads it, so before
     * the first load it holds only the default DepositParam().
     */
    var depositParam: DepositParam = DepositParam()
    /**
     * A PublishSubject has no replay, so a load only starts for signals pushed after the init
     * subscription exists.
     */
    private val retryParam: PublishSubject<Unit> = PublishSubject.create()
    override val send: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Both document types start with a default value because combineLatest stays silent until
     * every source has emitted once.
     */
    override val documentType: BehaviorSubject<DocumentType> = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val alternativeDocumentType: BehaviorSubject<DocumentType> = BehaviorSubject.createDefault(DocumentType(uploadDocumentsSubtypes = null))
    override val treatments: BehaviorSubject<List<AppTreatment>> = BehaviorSubject.createDefault(emptyList())
    override val documents: BehaviorSubject<List<ProcessedFile>> = BehaviorSubject.createDefault(emptyList())
    override val professionalIdentifier: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    var typeDoc: DocumentType? = null
    /**
     * Holds only the result of a send; field-level errors go to viewState instead.
     */
    override val sendDataViewState: MutableLiveData<StateBase> = MutableLiveData()
    var appTreatments: AppTreatments? = null
    var appDocuments: AppDocuments? = null

    override val input: CommonDepositFormViewModelInput get() = this
    override val output: CommonDepositFormViewModelOutput get() = this

    init {
        // Each retry signal, through WhenTransformerFactory, triggers a fresh getParam call.
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create(retryParam))
                .flatMap {
                    getParam()
                }
                .subscribeWith(BaseSubscriber())
        )
        // Called after the subscription is added, because a PublishSubject would drop an earlier
        // signal and the first load would never run.
        retry()

        // Keeps the latest value of each form subject, so a send always checks the most recent
        // combination the user entered.
        addDisposable(
                Observable.combineLatest(
                        documentType,
                        alternativeDocumentType,
                        treatments,
                        documents,
                        professionalIdentifier,
                        Function5<DocumentType, DocumentType, List<AppTreatment>, List<ProcessedFile>, String, CommonDepositForm> { p1: DocumentType, p2: DocumentType, p3: List<AppTreatment>, p4: List<ProcessedFile>, p5: String ->
                            CommonDepositForm(p1, p2, p3, p4, p5)
                        })
                        .compose(WhenTransformerFactory.create(send))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .filter {
                            // A form that fails here is dropped without a send; isValid has
                            // already flagged the bad fields.
                            isValid(it)
                        }
                        .flatMap {
                            // StateHidden is posted when the send subscribes, before any network
                            // call, so the screen learns that a send has started.
                            sendDataByTreatment(it).doOnSubscribe { sendDataViewState.postValue(StateHidden) }
                        }
                        .subscribeWith(SendDataSubscriber())
        )
    }

    /**
     * Maps an empty Optional from the close call to an error, so a failed close turns the whole
     * treatment into a StateError.
     */
    private fun closeEnvelope(envelopeId: Int): Observable<Boolean> {
        return formUseCase.closeEnvelope(EnvelopeCloseCommand(envelopeId))
                .map {
                    if (!it.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    }
                    true
                }
    }

    /**
     * Keeps the treatment next to the new envelope id so that the next step can fill the document
     * for that beneficiary.
     */
    private fun createEnvelope(appTreatment: AppTreatment): Observable<Pair<Int, AppTreatment>> {
        return formUseCase.postEnvelope()
                .map {
                    if (!it.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    }
                    Pair(it.get().id, appTreatment)
                }
    }

    /**
     * Fetches beneficiaries and document types together and turns them into one state, emitting
     * StateHidden first through startWith so the screen can hide its content while loading.
     */
    private fun getParam(): Observable<StateBase> =
            Observable.zip(
                    userUseCase.allBeneficiaries.toObservable(),
                    formUseCase.getDocumentTypes(),
                    BiFunction { optBeneficiaries: Optional<BeneficiaryList>, optDocuments: Optional<DocumentTypes> ->
                        if (!optBeneficiaries.isPresent || !optDocuments.isPresent) {
                            // If either response is absent, the load yields a StateError without a
                            // message.
                            StateError()
                        } else {
                            val depositBeneficiaries = mutableListOf<DepositBeneficiary>()
                            optBeneficiaries.get().beneficiaryList.forEach { beneficiary ->
                                depositBeneficiaries.add(
                                        DepositBeneficiary(
                                                beneficiary.firstName,
                                                beneficiary.rank,
                                                beneficiary.familyPosition
                                        )
                                )
                            }
                            // Written as a side effect inside the zip, so depositParamWithSubList
                            // sees the new data once StateSuccess has been emitted.
                            depositParam = DepositParam(depositBeneficiaries, optDocuments.get().typeList)

                            StateSuccess(depositParam)
                        }
                    }
            )
                    .onErrorReturn { error ->
                        Timber.e(error)
                        // A 401 also triggers disconnect(); every error still becomes a
                        // StateError, so the load chain itself does not terminate with an error.
                        when (error) {
                            is ApiException -> {
                                if (error.apiError.statusCode == 401) {
                                    disconnect()
                                }
                                StateError(error.apiError.error.message)
                            }
                            is ServiceAvailabilityException -> {
                                StateError(null, error.messageError)
                            }
                            else -> StateError(null, R.string.deposit_form_error_loading_param)
                        }
                    }
                    .startWith(StateHidden)

    /**
     * Every check runs, even after one fails, so several fields can be flagged in one pass; each
     * flag overwrites viewState.value, and the last one written is what stays. For example, with
     * no documents, DOCUMENTS is written last and replaces any earlier treatment flag.
     */
    private fun isValid(depositForm: CommonDepositForm): Boolean {
        val isTypeDocValid: Boolean
        val isTreatmentValid: Boolean
        if (depositForm.documentType.typeLabel.isNotEmpty()) {
            isTypeDocValid = true
        } else {
            // With no document type label, the type-specific checks below are skipped and treated
            // as passed.
            viewState.value = StateInvalid(CommonDepositFormField.DOCUMENT_TYPE.name, R.string.form_should_not_be_blank)
            isTypeDocValid = false
        }
        val isProfessionalIdentifierValid: Boolean
        val isOptTypeDocValid: Boolean
        if (isTypeDocValid) {
            // JUSTIFICATIF needs exactly one treatment, FACTUREMEDECINEDOUCE accepts one or more,
            // and other types need exactly one. In every case the first treatment must have a
            // non-empty beneficiary first name.
            when (depositForm.documentType.typeDoc) {
                TypeDoc.JUSTIFICATIF -> {
                    if (depositForm.treatments.size == 1 && depositForm.treatments[0].beneficiary?.firstName?.isNotEmpty() == true) {
                        isTreatmentValid = true
                    } else {
                        isTreatmentValid = false
                        viewState.value = StateInvalid(CommonDepositFormField.BENIFICIARY.name, R.string.form_should_not_be_blank)
                    }
                    isOptTypeDocValid = true
                    isProfessionalIdentifierValid = true
                }
                // Only this type requires an alternative document type code and a professional
                // identifier.
                TypeDoc.FACTUREMEDECINEDOUCE -> {
                    isOptTypeDocValid = depositForm.alternativeDocumentType.typeCode.isNotEmpty()
                    isProfessionalIdentifierValid = depositForm.professionalIdentifier.isNotEmpty()
                    if (depositForm.treatments.size >= 1 && depositForm.treatments[0].beneficiary?.firstName?.isNotEmpty() == true) {
                        isTreatmentValid = true
                    } else {
                        isTreatmentValid = false
                        viewState.value = StateInvalid(CommonDepositFormField.TREATMENTS.name, R.string.form_should_not_be_blank)
                    }
                }
                else -> {
                    // For example, two treatments fail with only_one_treatment, while one
                    // treatment with a blank beneficiary name fails with form_should_not_be_blank.
                    if (depositForm.treatments.size == 1 && depositForm.treatments[0].beneficiary?.firstName?.isNotEmpty() == true) {
                        isTreatmentValid = true
                        isOptTypeDocValid = true
                        isProfessionalIdentifierValid = true
                    } else {
                        isTreatmentValid = false
                        isOptTypeDocValid = true
                        isProfessionalIdentifierValid = true
                        viewState.value = if (depositForm.treatments.size == 0) StateInvalid(CommonDepositFormField.TREATMENTS.name, R.string.form_should_not_be_blank)
                        else if (depositForm.treatments.size > 1) StateInvalid(CommonDepositFormField.TREATMENTS.name, R.string.only_one_treatment)
                        else StateInvalid(CommonDepositFormField.TREATMENTS.name, R.string.form_should_not_be_blank)
                    }
                }
            }
        } else {
            // Set here only so that the final conjunction compiles; the DOCUMENT_TYPE flag above
            // already fails the form.
            isTreatmentValid = true
            isOptTypeDocValid = true
            isProfessionalIdentifierValid = true
        }
        // These flags are written after the treatment flag, so they replace it on screen when both
        // fail.
        if (!isOptTypeDocValid) {
            viewState.value = StateInvalid(CommonDepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name, R.string.form_should_not_be_blank)
        }
        if (!isProfessionalIdentifierValid) {
            viewState.value = StateInvalid(CommonDepositFormField.PROFESSIONAL_IDENTIFIER.name, R.string.form_should_not_be_blank)
        }

        // At least one attached file is needed for any document type.
        val areDocumentsValid: Boolean = if (depositForm.documents.size >= 1) {
            true
        } else {
            viewState.value = StateInvalid(CommonDepositFormField.DOCUMENTS.name, R.string.form_should_not_be_blank)
            false
        }

        // True only when every check passed; the field flags written above stay in viewState
        // either way.
        return isTreatmentValid && isOptTypeDocValid && isTypeDocValid && isProfessionalIdentifierValid && areDocumentsValid
    }

    /**
     * Turns a failed treatment chain into a StateError; a 401 also disconnects the user, as in
     * getParam.
     */
    private fun manageError(error: Throwable): StateBase {
        Timber.e(error)
        return when (error) {
            is ApiException -> {
                if (error.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(error.apiError.error.message, error.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException -> {
                StateError(null, error.messageError)
            }
            else -> StateError(error.message, R.string.server_error)
        }
    }

    /**
     * Each treatment's chain catches its own error, so a failure in one treatment does not stop
     * the treatments after it. An empty treatment list yields a single StateSuccess.
     */
    private fun sendDataByTreatment(depositForm: CommonDepositForm): Observable<StateBase> {
        val requests: MutableList<Observable<StateBase>> = depositForm.treatments.map { appTreatment ->
            createEnvelope(appTreatment).flatMap {
                sendDocument(it.first, it.second, depositForm)
            }.flatMap {
                sendFiles(it, depositForm)
            }.flatMap {
                closeEnvelope(it)
            }.map {
                StateSuccess(true) as StateBase
            }.onErrorReturn { error ->
                manageError(error)
            }
        }.toMutableList()

        // concat runs the treatments one after another, in list order. Each treatment emits
        // exactly one StateSuccess or StateError.
        // toList waits for every treatment, so the screen gets one state for the whole send: the
        // first error, else one success, which closes the form.
        return Observable.concat(requests)
                .toList().toObservable()
                .map { states -> states.firstOrNull { it is StateError } ?: StateSuccess(true) }
    }

    /**
     * Blank values are mapped before the call: an empty alternative type code becomes "0", an
     * empty professional identifier becomes null, and a null or empty amount becomes null. It
     * returns the envelope id so the chain can continue with the files.
     */
    private fun sendDocument(envelopeId: Int, appTreatment: AppTreatment, depositForm: CommonDepositForm): Observable<Int> {
        return formUseCase.postDataDocument(EnvelopeDataDocumentCommand(
        envelopeId = envelopeId,
        documentCode = depositForm.documentType.typeCode,
        beneficiaryCode = appTreatment.beneficiary!!.familyPosition,
        invoiceCode = (if (depositForm.alternativeDocumentType.typeCode == "") "0" else depositForm.alternativeDocumentType.typeCode),
        dateOfTreatment = appTreatment.invoiceDate?.formatIsoDate(),
        ownAmount = if (!appTreatment.invoiceAmount.isNullOrEmpty()) appTreatment.invoiceAmount else null,
        professionalIdentifier = (if (depositForm.professionalIdentifier == "") null else depositForm.professionalIdentifier)
        ))
                .map {
                    if (!it.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    }
                    envelopeId
                }
    }

    /**
     * Reads every file while building the request list, before any upload starts; the uploads then
     * run one after another.
     */
    private fun sendFiles(envelopeId: Int, depositForm: CommonDepositForm): Observable<Int> {
        val requests: MutableList<Observable<Boolean>> = depositForm.documents.map { file ->
            val fileData: FileData? = formUseCase.readFileData(file.uri)
            // A file that cannot be read becomes an error at its place in the concat, so the files
            // before it are still uploaded and the ones after it are not.
            if (fileData == null) {
                return@map Observable.error<Boolean>(ThrowableException(ThrowableError(Throwable())))
            }
            formUseCase.postFileInfo(EnvelopeFileCommand(
                        envelopeId = envelopeId,
                        base64File = (fileData?.base64 ?: ""),
                        fileName = (fileData?.fileName ?: "")
                ))
                    .map {
                        if (!it.isPresent) {
                            throw ThrowableException(ThrowableError(Throwable()))
                        }
                        true
                    }
        }.toMutableList()

        // Emits the envelope id once, and only after every upload has succeeded; with no
        // documents, it emits the id at once.
        return Observable.concat(requests)
                .toList()
                .toObservable()
                .map {
                    envelopeId
                }

    }

    override fun onTreatmentsSelected() {
        router.navigateTo("choose_treatments")
    }

    override fun onAttachedDocumentsSelected() {
        router.navigateTo("deposit_file")
    }

    override fun onAlternativeDocumentTypeSelected() {
        router.navigateTo("deposit_form_alternative_document_type_screen")
    }

    /**
     * Used both by the first load in init and by the screen when it asks for a reload after an
     * error.
     */
    override fun retry() {
        retryParam.onNext(Unit)
    }

    /**
     * Builds a document type list from the subtypes of the first loaded type whose typeDoc
     * matches. Each subtype's code and label become a DocumentType with no subtypes of its own. If
     * nothing matches, the list is empty.
     */
    fun depositParamWithSubList(typeDoc: TypeDoc): DepositParam {
        val s = depositParam.documentType.firstOrNull { it.typeDoc == typeDoc }?.uploadDocumentsSubtypes?.map {
            DocumentType(
                    typeCode = it.subTypeCode,
                    typeLabel = it.subTypeLabel,
                    typeDoc = typeDoc,
                    uploadDocumentsSubtypes = null
            )
        } ?: emptyList()
        // Returns a copy, so the loaded depositParam itself stays unchanged.
        return depositParam.copy(depositParam.component1(), depositParam.documentType, s)
    }

    override fun onDocumentTypeSelected() {
        router.navigateTo("deposit_common_form_document_type_screen")
    }

    override fun onBeneficiarySelected() {
        router.navigateTo("deposit_form_beneficiary_screen")

    }

    /**
     * postValue hands the state to the main thread, so it can be called from whichever thread a
     * result arrives on.
     */
    private inner class SendDataSubscriber : DisposableObserver<StateBase>() {
        override fun onComplete() {}
        override fun onNext(state: StateBase) {
            sendDataViewState.postValue(state)
        }

        /**
         * Once this observer has received an error, the send chain ends, and later send signals
         * are no longer processed.
         */
        override fun onError(e: Throwable) {
            sendDataViewState.postValue(StateError(null, R.string.server_error))

        }
    }
}

/**
 * The document data of one envelope, under the names this screen gives its fields.
 */
private fun EnvelopeDataDocumentCommand(envelopeId: Int, documentCode: String, beneficiaryCode: Int, invoiceCode: String?,
                                        dateOfTreatment: String?, ownAmount: String?, professionalIdentifier: String?) =
        EnvelopeDataDocumentCommand(id = envelopeId, typeCode = documentCode, familyPosition = beneficiaryCode, subTypeCode = invoiceCode,
                billingDate = dateOfTreatment, amount = ownAmount, professionalId = professionalIdentifier)

/**
 * One file of an envelope, under the names this screen gives its fields.
 */
private fun EnvelopeFileCommand(envelopeId: Int, base64File: String, fileName: String) =
        EnvelopeFileCommand(id = envelopeId, fileContent = base64File, fileName = fileName)
