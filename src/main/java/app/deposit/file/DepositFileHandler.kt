package app.deposit.file

import android.net.Uri
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.FileData
import java.io.File
import java.io.IOException
import p9.d0_2
import t5.r_2
import v4.c_2

interface DepositFileHandler {
    /**
     * Declared with IOException so Java callers must handle it. Kotlin callers see no checked
     * exception.
     */
    @Throws(IOException::class)
    fun processImageFile(
        imgUri: Uri,
        fileName: String,
        fileSize: Long,
        maxFileSize: Long
    ): ProcessedFile
    fun compressFrontCard(optionalCard: c_2<d0_2>): r_2<c_2<File?>>
    fun compressBackCard(optionalCard: c_2<d0_2>): r_2<c_2<File?>>
    fun readFileData(uri: Uri): FileData
    fun createTempFile(): File
}
