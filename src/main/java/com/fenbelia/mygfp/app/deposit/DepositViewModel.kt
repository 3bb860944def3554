/*
 * Keeps the list of deposit forms the user builds, loads the beneficiaries and document types
 * needed to fill them, and submits the forms. Router result listeners for REQUEST_ADD and
 * REQUEST_EDIT insert or replace entries in depositForms and republish the whole list on
 * depositFormViewState. send() submits each form not yet successful, one after another. Each
 * per-form state passes through FormSubscriber into processData, which rewrites that form's
 * wrapper and republishes the list, while sendViewState carries the overall outcome. Parameter
 * loading runs at construction and again on each retry(), and picked files go through processFile
 * to onProcessFileSuccess or onProcessFileError.
 */
package com.fenbelia.mygfp.app.deposit

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateCancelled
import app.support.StateEmpty
import app.support.StateError
import app.support.StateErrorForm
import app.support.StateHidden
import app.support.StateLoading
import app.support.StateLoadingForm
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel.BaseSubscriber
import com.fenbelia.mygfp.app.common.FileProcessorViewModel
import com.fenbelia.mygfp.app.common.FileType
import com.fenbelia.mygfp.app.common.ProcessFileCommand
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class DepositViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val userUseCase: UserUseCase
) : FileProcessorViewModel(router, formUseCase), DepositViewModelInput, DepositViewModelOutput {

    /**
     * Null until takePicture sets it to the cache-dir content URI that is handed to the camera
     * screen.
     */
    var pictureUri: Uri? = null
    /**
     * The parameter-loading chain built in init is composed with this subject, and retry() pushes
     * into it.
     */
    private val retryParam = PublishSubject.create<Unit>()

    override val sendViewState = MutableLiveData<StateBase>()
    override val depositFormViewState = MutableLiveData<StateBase>()

    /**
     * Kept in insertion order. Edits replace an entry found by id, while send results are matched
     * by equality of depositForm.
     */
    var depositForms: MutableList<DepositFormWrapper> = mutableListOf()
    /**
     * Starts as a default instance and is overwritten by getParam on each load in which both
     * sources are present.
     */
    var depositParam = DepositParam()
    /**
     * Incremented once for each form added through REQUEST_ADD.
     */
    var currentItemId = 1

    /**
     * Overrides the file size limit declared by FileProcessorViewModel.
     */
    override val MAX_FILE_SIZE_MO = 2

    /**
     * Both input and output return this, so the view reaches both interfaces through one object.
     */
    override val input: DepositViewModelInput
        get() = this

    override val output: DepositViewModelOutput
        get() = this

    init {
        // Results that are not a DepositForm are ignored. A new form is appended, the whole list
        // is republished, and any previous send state is replaced by StateCancelled.
        router.setResultListener(REQUEST_ADD) { data ->
            if (data is DepositForm) {
                depositForms.add(DepositFormWrapper(data))
                currentItemId++
                depositFormViewState.postValue(StateSuccess(depositForms))
                sendViewState.postValue(StateCancelled)
            }
        }

        router.setResultListener(REQUEST_EDIT) { data ->
            if (data is DepositForm) {
                // Matches by id. If no entry has that id, the edited form is appended instead of
                // being dropped.
                val index = depositForms.indexOfFirst { it.depositForm.id == data.id }
                if (index != -1) {
                    depositForms[index] = DepositFormWrapper(data)
                } else {
                    depositForms.add(DepositFormWrapper(data))
                }
                depositFormViewState.postValue(StateSuccess(depositForms))
                sendViewState.postValue(StateCancelled)
            }
        }

        // Each pass of this chain flatMaps into getParam, whose loading and result states go to
        // BaseSubscriber. The disposable is registered so it is released along with the ViewModel.
        Observable.just(Unit)
            .compose(WhenTransformerFactory.create(retryParam))
            .flatMap {
                getParam()
            }
            .subscribeWith(BaseSubscriber())
            .apply { addDisposable(this) }

        // Fires the first load. It must come after the subscription above, because a
        // PublishSubject drops values sent before anything subscribes.
        retry()
    }

    /**
     * Every per-form state from send() is posted to sendViewState and then applied to the list by
     * processData.
     */
    inner class FormSubscriber : DisposableObserver<StateBase>() {

        override fun onComplete() {
            // nothing to do
        }

        override fun onNext(state: StateBase) {
            sendViewState.postValue(state)
            processData(state)
        }

        /**
         * sendCommand turns request failures into StateErrorForm values, so this branch only sees
         * errors that escape those chains. In that case the doOnComplete summary in send() is
         * never reached.
         */
        override fun onError(e: Throwable) {
            sendViewState.postValue(StateError(intMessage = R.string.medical_support_error))
        }
    }

    /**
     * Emits StateHidden (loading) first, then one result built from the first value of each source.
     */
    private fun getParam(): Observable<StateBase> {
        val observableBeneficiaries = userUseCase.allBeneficiaries.toObservable()
        val observableDocumentTypes = formUseCase.getDocumentTypes()
        // zip pairs the two sources item by item and completes when the shorter source completes.
        // Only the first pair is turned into a state here.
        return Observable.zip(observableBeneficiaries, observableDocumentTypes,
            BiFunction<Optional<BeneficiaryList>, Optional<DocumentTypes>, StateBase> { beneficiaries, documentTypes ->
                if (beneficiaries.isPresent && documentTypes.isPresent) {
                    val depositBeneficiaries = beneficiaries.get().beneficiaryList.map { depositBeneficiary ->
                        DepositBeneficiary(
                            firstName = depositBeneficiary.firstName,
                            rank = (depositBeneficiary.rank),
                            familyPosition = depositBeneficiary.familyPosition)
                    }

                    val depositParam = DepositParam(
                        depositBeneficiaries,
                        documentTypes.get().typeList)

                    // Besides being emitted, the result is stored on the field.
                    this.depositParam = depositParam

                    StateSuccess(
                        depositParam)
                } else {
                    StateError()
                }
            })
            .onErrorReturn { throwable ->
                Timber.w(throwable)
                // For example, an ApiException with statusCode 401 first calls disconnect() and
                // then yields StateError carrying the server's error message. Any other exception
                // type gets the generic loading-parameters string.
                when (throwable) {
                    is ApiException -> run {
                        val apiError = throwable.apiError
                        if (apiError.statusCode != null && apiError.statusCode == 401) {
                            disconnect()
                        }
                        StateError(message = throwable.apiError.error.message)
                    }
                    is ServiceAvailabilityException -> StateError(intMessage = throwable.messageError)
                    else -> StateError(intMessage = R.string.deposit_form_error_loading_param)
                }
            }
            .startWith(StateHidden)
    }

    /**
     * Removes both listeners so the router no longer holds callbacks into this cleared instance.
     */
    override fun onCleared() {
        super.onCleared()
        router.removeResultListener(REQUEST_ADD)
        router.removeResultListener(REQUEST_EDIT)
    }

    override fun retry() {
        retryParam.onNext(Unit)
    }

    /**
     * Example: with three forms where the second is already StateSuccess, two requests are built
     * and concat runs them one at a time, first then third. With no pending forms, the empty
     * concat completes at once and StateEmpty is posted.
     */
    override fun send() {
        val queries: MutableList<Observable<StateBase>> = mutableListOf()

        // map is used only for its side effect of filling queries.
        depositForms.filter {
            it.viewState !is StateSuccess<*>
        }.map { depositFormWrapper ->
            queries.add(sendCommand(depositFormWrapper))
        }

        Observable.concat(queries)
            .doOnComplete {
                // This is re-checked after processData has rewritten each form's viewState. Any
                // form still not successful turns the overall result into StateError.
                val nbNotSuccess = depositForms.filter { it.viewState !is StateSuccess<*> }
                if (nbNotSuccess.isEmpty()) {
                    sendViewState.postValue(StateEmpty)
                } else {
                    sendViewState.postValue(StateError())
                }
            }
            .subscribeWith(FormSubscriber())
            .apply { addDisposable(this) }
    }

    override fun goToDetail(depositForm: DepositForm) {
        router.navigateTo("deposit_form_screen", depositForm)
    }

    /**
     * Both arguments are ignored for the message. The file-size string is always used, with
     * maxFileSize attached as data.
     */
    override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
        depositFormViewState.postValue(StateError(intMessage = R.string.deposit_form_error_file_size, data = maxFileSize))
    }

    /**
     * The processed file, which may be null, is passed to the form screen.
     */
    override fun onProcessFileSuccess(file: ProcessedFile?) {
        router.navigateTo("deposit_form_screen", file)
    }

    override fun onImageSelected(context: Context, uri: Uri) {
        processFile(context, FileType.IMAGE, uri)
    }

    override fun onPdfSelected(context: Context, uri: Uri) {
        processFile(context, FileType.PDF, uri)
    }

    override fun onPictureSelected(context: Context, uri: Uri) {
        processFile(context, FileType.PICTURE, uri)
    }

    override fun takeImage() {
        router.navigateTo("deposit_image_gallery_screen")
    }

    override fun takePdf() {
        router.navigateTo("deposit_pdf_gallery_screen")
    }

    override fun takePicture(context: Context) {
        // The authority string must match a FileProvider declared for the app, otherwise
        // getUriForFile throws.
        pictureUri = FileProvider.getUriForFile(context, "com.fenbelia.mygfp.fileprovider", formUseCase.getCacheDir())
        router.navigateTo("deposit_take_picture_screen", pictureUri)
    }

    /* ========= PRIVATE ===== */
    private fun processData(state: StateBase) {
        // All three branches work the same way: state.data must be a DepositFormWrapper. Its form
        // is looked up by equality, the stored wrapper is replaced by a copy carrying a new
        // viewState, and the list is republished. If no match is found, nothing changes.
        if (state is StateSuccess<*>) {
            val newData = state.data as DepositFormWrapper
            val index = depositForms.indexOfFirst { it.depositForm == newData.depositForm }

            if (index != -1) {
                // This stored StateSuccess is what send() filters on, so forms that already
                // succeeded are skipped on the next send.
                depositForms[index] = newData.copy(viewState = StateSuccess<Any>())
                depositFormViewState.postValue(StateSuccess(depositForms))
            }
        }

        if (state is StateLoadingForm<*>) {
            val newData = state.data as DepositFormWrapper
            val index = depositForms.indexOfFirst { it.depositForm == newData.depositForm }

            if (index != -1) {
                // A form that is uploading is marked StateHidden.
                depositForms[index] = newData.copy(viewState = StateHidden)
                depositFormViewState.postValue(StateSuccess(depositForms))
            }
        }

        if (state is StateErrorForm<*>) {
            val newData = state.data as DepositFormWrapper
            val index = depositForms.indexOfFirst { it.depositForm == newData.depositForm }

            if (index != -1) {
                depositForms[index] = newData.copy(viewState = StateError())
                depositFormViewState.postValue(StateSuccess(depositForms))
            }
        }
    }

    private fun processFile(context: Context, @Suppress("SameParameterValue") type: FileType, uri: Uri) {
        // The FileType picked by the caller selects how the inherited processor handles the file.
        nextImage(ProcessFileCommand(context, uri, type))
    }

    /**
     * Emits StateLoadingForm first, then StateSuccess(wrapper) when the submission completes, or
     * StateErrorForm when it fails. toSingleDefault exists only to produce one item for map to
     * replace.
     */
    private fun sendCommand(depositFormWrapper: DepositFormWrapper): Observable<StateBase> =
        formUseCase.submitDeposit(depositFormWrapper.depositForm)
            .toSingleDefault(StateSuccess<Any>())
            .toObservable()
            .map<StateBase> { _ ->
                StateSuccess(depositFormWrapper)
            }
            .onErrorReturn { throwable ->
                val error = R.string.medical_support_error
                // Because failures become values here, concat in send() goes on to the next form.
                // A 401 ApiException also calls disconnect().
                when (throwable) {
                    is ApiException -> run {
                        val apiError = throwable.apiError
                        if (apiError.statusCode != null && apiError.statusCode == 401) {
                            disconnect()
                        }
                        StateErrorForm(depositFormWrapper, error, throwable.message)
                    }
                    is ServiceAvailabilityException -> StateErrorForm(depositFormWrapper, throwable.messageError, throwable.message)
                    else -> StateErrorForm(depositFormWrapper, error, throwable.message)
                }
            }
            .startWith(StateLoadingForm(depositFormWrapper))

    /* ============ COMPANION ============== */
    companion object {
        // These request codes key the router result listeners: REQUEST_ADD appends a form, and
        // REQUEST_EDIT replaces one by id.
        const val REQUEST_ADD = 10
        const val REQUEST_EDIT = 11
    }
}
