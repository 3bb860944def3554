/*
 * Lets the user add a document from the camera, a PDF picker or an image gallery, and reports
 * results through LiveData. Each picking flow opens a screen by its router key. Each selection
 * callback wraps the Uri in a ProcessFileCommand, resets newImageViewState to StateHidden and
 * hands the command to the inherited nextImage. The processor's callbacks then post StateError or
 * StateSuccess to that same state. Separately, checkDocuments validates a whole list against the
 * file-count and total-size limits and publishes its verdict on the LiveData returned by
 * checkDatas.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.FileProcessorViewModel
import com.fenbelia.mygfp.app.common.FileType
import com.fenbelia.mygfp.app.common.ProcessFileCommand
import com.fenbelia.mygfp.app.common.ProcessedFile
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess

internal class DepositDocumentViewModel(
    router: Router,
    private val formUseCase: FormUseCase,
    private val totalSize: Int,
) : FileProcessorViewModel(router,formUseCase), DepositFileViewModelInput, DepositFileViewModelOutput {
    private val checkDatasViewState = MutableLiveData<StateBase>()
    private val mutableNewImageViewState = MutableLiveData<StateBase>()
    /**
     * Per-file limit handed to the base class, taken from the companion constant.
     */
    override val MAX_FILE_SIZE_MO: Int
        get() = MAX_FILE_SIZE
    override val input: DepositFileViewModelInput
        get() = this

    override val output: DepositFileViewModelOutput
        get() = this

    override val newImageViewState: LiveData<StateBase>
        get() = mutableNewImageViewState

    override fun checkDatas(): LiveData<StateBase> {
        return checkDatasViewState
    }

    /**
     * The count is checked first, so six oversized files report only the count error. An empty
     * list passes and emits StateSuccess.
     */
    fun checkDocuments(files : List<ProcessedFile>){
        // The check is strict: five files pass and six fail.
        if(files.size > MAX_FILES){
            checkDatasViewState.value = StateError(intMessage = R.string.add_document_nb_max_reached)
            return
        }
        // totalSize is expressed in megabytes
        if(files.sumOf { it.size }  > totalSize * 1000000L){
            checkDatasViewState.value = StateError(intMessage = R.string.add_document_size_max_reached)
            return
        }
        checkDatasViewState.value = StateSuccess<Any>()
    }


    companion object{
        const val MAX_FILE_SIZE = 5
        const val MAX_FILES = 5
    }

    var pictureUri : Uri? = null


    override fun takePicture(context: Context) {
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws. The resulting content Uri lets the camera screen write into the
        // cache location from formUseCase.
        val uri = FileProvider.getUriForFile(context, "com.fenbelia.mygfp.fileprovider", formUseCase.getCacheDir())
        // Stored publicly before navigating, so the same Uri stays reachable after the camera
        // screen returns.
        pictureUri = uri
        router.navigateTo("deposit_take_picture_screen", uri)
    }

    override fun onPictureSelected(context: Context, uri: Uri) {
        processFile(context, FileType.PICTURE, uri)
    }

    override fun takePdf() {
        router.navigateTo("deposit_pdf_gallery_screen")
    }

    override fun takeImage() {
        router.navigateTo("deposit_image_gallery_screen")
    }

    override fun onPdfSelected(context: Context, uri: Uri) {
        processFile(context, FileType.PDF, uri)
    }

    override fun onImageSelected(context: Context, uri: Uri) {
        processFile(context, FileType.IMAGE, uri)
    }


    /**
     * Whatever the error code is, the view gets the file-size message, with maxFileSize attached
     * as data.
     */
    override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
        mutableNewImageViewState.postValue(StateError(
            intMessage = R.string.deposit_form_error_file_size,
            data = maxFileSize
        ))
    }

    /**
     * A null file emits nothing, so the StateHidden set by processFile stays.
     * Called on the io thread, so the state is posted.
     */
    override fun onProcessFileSuccess(file: ProcessedFile?) {
        file?.let {
            mutableNewImageViewState.postValue(StateSuccess(file))
        }
    }

    private fun processFile(context: Context, fileType: FileType, uri: Uri) {
        val command = ProcessFileCommand(context, uri, fileType)
        // Set synchronously before processing starts, so the previous result is cleared. Later
        // results are posted and arrive after this.
        mutableNewImageViewState.value = StateHidden
        nextImage(command)
    }


}
