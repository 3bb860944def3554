/*
 * Declares the deposit flow's file operations: processing a picked image given its name, size and
 * a maximum size, turning optional front and back card response bodies into optional files,
 * reading file data from a Uri, and creating temp files.
 */
package app.deposit.file

import android.net.Uri
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.FileData
import java.io.File
import java.io.IOException
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import okhttp3.ResponseBody

interface DepositFileHandler {
    /**
     * The annotation makes the IOException a declared, checked exception for Java callers of
     * processImageFile.
     */
    @Throws(IOException::class)
    fun processImageFile(
        imgUri: Uri,
        fileName: String,
        fileSize: Long,
        maxFileSize: Long
    ): ProcessedFile
    fun compressFrontCard(optionalCard: Optional<ResponseBody>): Single<Optional<File?>>
    fun compressBackCard(optionalCard: Optional<ResponseBody>): Single<Optional<File?>>
    fun readFileData(uri: Uri): FileData?
    fun createTempFile(): File
}
