/*
 * Turns file-selection commands into view states: each command passed to nextImage is read from
 * the content resolver on the io scheduler, checked, and its success or error state posted to
 * fileViewState on the main thread. Pictures and images go through formUseCase.processImage, and
 * the result's size is re-read and compared with the limit. PDFs are compared as they are, and
 * other types pass unchecked. Subclasses supply MAX_FILE_SIZE_MO and also receive
 * onProcessFileSuccess or onProcessFileError from the background thread, alongside each emitted
 * state.
 */
package com.fenbelia.mygfp.app.common

import android.provider.OpenableColumns
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateSuccess
import com.fenbelia.mygfp.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import ru.terrakok.cicerone.Router
import timber.log.Timber

/**
 * ViewModel capable of processing files.
 * @param formUseCase Use case that holds the business logic.
 */

abstract class FileProcessorViewModel(router: Router, private val formUseCase: FormUseCase) : BaseViewModel(formUseCase, router) {

    /**
     * Hot subject: a command reaches processing only through the subscription made in init.
     */
    private val processImg: PublishSubject<ProcessFileCommand> = PublishSubject.create()
    abstract val MAX_FILE_SIZE_MO: Int
    private val toOctet = 1048576 // 1024 * 1024

    /**
     * Lazy because MAX_FILE_SIZE_MO is overridden in a subclass whose initializers have not run
     * while this class is constructed. Example: a limit of 5 gives 5 * 1048576 = 5242880 bytes.
     */
    private val MAX_FILE_SIZE : Long by lazy { (MAX_FILE_SIZE_MO * toOctet).toLong() }
    private val mutableFileViewState = MutableLiveData<StateBase>()
    val fileViewState : LiveData<StateBase>
        get() = mutableFileViewState

    /**
     * Property initializers and init blocks run in textual order, so processImg already exists
     * here; the subscription is kept through addDisposable.
     */
    init {
        addDisposable(processImg
                .flatMap {
                    // flatMap lets commands run concurrently, so states may arrive out of order.
                    // onErrorReturn turns a failure into an error state, so one bad file does not
                    // end the stream for later commands.
                    processImage(it).onErrorReturn { error ->
                        Timber.e(error)
                        onProcessFileError(R.string.generic_error)
                        StateError(intMessage = R.string.generic_error)
                    }.subscribeOn(Schedulers.io())
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(ProcessFileSubscriber()))
    }

    /**
     * observeOn(mainThread) upstream makes these callbacks run on the main thread, which the
     * LiveData value setter requires.
     */
    private inner class ProcessFileSubscriber : DisposableObserver<StateBase>() {
        override fun onComplete() {
        }

        override fun onNext(value: StateBase) {
            mutableFileViewState.value = value
        }

        override fun onError(e: Throwable) {
            // Reached only on an upstream failure, since errors from processImage become
            // StateError.
            mutableFileViewState.value = StateError(intMessage = R.string.medical_support_error)
        }
    }

    /**
     * process the desired file according to processing command;
     * @param command ProcessFileCommand to be processed
     */
    fun nextImage(command: ProcessFileCommand) {
        processImg.onNext(command)
    }

    /**
     * Called when a file has been successfully processed
     * @param file processed
     */
    abstract fun onProcessFileSuccess(file: ProcessedFile? = null)

    /**
     * Called when an error occurs during file processing
     * @param error string resource of the error message
     * @param maxFileSize maximum file size in MB, when relevant to the error
     */
    abstract fun onProcessFileError(@StringRes error: Int? = null, maxFileSize: Int? = null)

    private fun processImage(command: ProcessFileCommand): Observable<StateBase> {
        return Observable.create<StateBase> {
            val fileUri = command.uri
            val fileType = command.type
            val fileContext = command.context
            // A null projection returns all columns, and use closes the cursor. On a null cursor
            // nothing is emitted and no callback fires, so fileViewState keeps its last state.
            fileContext.contentResolver.query(fileUri, null, null, null, null).use { cursor ->
                if(cursor != null) {
                    val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    cursor.moveToFirst()
                    val fileName = cursor.getString(nameIndex)
                    var fileSize = cursor.getLong(sizeIndex)
                    var processedFile = ProcessedFile(fileName = fileName, originalUri = fileUri, type = fileType, size = fileSize, uri = fileUri)
                    // Default result, kept when no branch below replaces it.
                    var outputState: StateBase = StateSuccess(data = processedFile)
                    Timber.d("FileProcessorViewModel: initial fileSize = %d and fileName = %s", fileSize, fileName)
                    when {
                        fileType ==  FileType.PICTURE || fileType == FileType.IMAGE -> {
                            try {
                                // The use case may return the file at a new URI, so its size is
                                // re-read from the resolver instead of taken from the returned
                                // object.
                                processedFile = formUseCase.processImage(fileUri, fileName, fileSize, MAX_FILE_SIZE)
                                fileContext.contentResolver.query(processedFile.uri, null, null, null, null).use { processedCursor ->
                                if(processedCursor != null) {
                                    val processedSizeIndex = processedCursor.getColumnIndex(OpenableColumns.SIZE)
                                    processedCursor.moveToFirst()
                                    fileSize = processedCursor.getLong(processedSizeIndex)
                                    processedCursor.close()
                                    // Example: with a limit of 5, a processed size of 6000000
                                    // exceeds 5242880, and the error carries 5 as data for the
                                    // message.
                                    if(fileSize > MAX_FILE_SIZE) {
                                        // File size is too big
                                        onProcessFileError(R.string.deposit_form_error_file_size, MAX_FILE_SIZE_MO)
                                        outputState = StateError(intMessage = R.string.deposit_form_error_file_size, data = MAX_FILE_SIZE_MO)
                                    } else {
                                        Timber.d("FileProcessorViewModel: initial fileSize = %d and fileName = %s", fileSize, processedFile.fileName)
                                        // The callback gets the original display name with the
                                        // re-read size; the emitted state keeps the original name
                                        // but the use case's size.
                                        onProcessFileSuccess(processedFile.copy(fileName = fileName, size = fileSize))
                                        outputState = StateSuccess(data = processedFile.copy(fileName = fileName))
                                    }
                                } else {
                                    onProcessFileError(R.string.generic_error)
                                    outputState = StateError(intMessage = R.string.generic_error)
                                }
                                }
                            } catch (error: IOException) {
                                // Only IOException is caught here; any other throwable leaves
                                // Observable.create as an error and becomes the generic error
                                // state in init.
                                Timber.e(error)
                                onProcessFileError(R.string.generic_error)
                                outputState = StateError(intMessage = R.string.generic_error)
                            }

                        }
                        else -> {
                            // Simple process for other files (Not an image)
                            if(fileSize > MAX_FILE_SIZE && fileType == FileType.PDF) {
                                // File size is too big
                                onProcessFileError(R.string.deposit_form_error_file_size, MAX_FILE_SIZE_MO)
                                outputState = StateError(intMessage = R.string.deposit_form_error_file_size, data = MAX_FILE_SIZE_MO)
                            } else {
                                // Non-PDF types, OTHER included, succeed at any size; outputState
                                // keeps the default success built above.
                                onProcessFileSuccess(processedFile.copy(fileName = fileName))
                                StateSuccess(data = processedFile.copy(fileName = fileName))
                            }
                        }
                    }
                    Timber.d("FileProcessorViewModel: finalFileSize = %d, filename = %s", fileSize, processedFile.fileName)
                    // One state is emitted per command whose cursor was non-null.
                    it.onNext(outputState)
                }

            }
            // This ends only the current command's observable; flatMap keeps the outer stream
            // open.
            it.onComplete()
        }
    }

}
