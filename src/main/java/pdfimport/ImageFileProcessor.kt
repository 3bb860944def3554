/*
 * Converts a picked image into a one-page PDF. The EXIF orientation is read, a rotated JPEG copy
 * is written when needed, and oversized input is re-encoded at half resolution. The result is
 * drawn onto an A4 PDFBox page and saved to a cache file shared through the FileProvider
 * authority. It also writes downloaded response bodies into fixed app-private files, and reads a
 * content URI's display name and size to build a FileData with a timestamped name and Base64
 * content.
 */
package pdfimport

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import app.deposit.file.DepositFileHandler
import com.fenbelia.mygfp.app.common.FileType
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.FileData
import com.memoizrlabs.retrooptional.Optional
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory
import io.reactivex.Single
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.File
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class ImageFileProcessor(private val context: Context) : DepositFileHandler {

	/**
	 * Fixed names, so each write with MODE_PRIVATE replaces the previous file of that kind.
	 */
	private val cardFileName = "tp-card.pdf"
	private val messageFileName = "message.pdf"

	private fun formatFileName(fileName: String): String {
		// The match is case-sensitive: "scan.PDF" gives "img_<timestamp>.PDF", and a name with no
		// dot such as "report" gives "img_<timestamp>.report" because substringAfterLast returns
		// the whole string.
		val fileExtension = fileName.substringAfterLast('.')
		val date =
			SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.FRANCE)
				.format(Date())
		val fileType = when (fileExtension) {
			"pdf" -> "fichier_"
			else -> "img_"
		}
		return fileType + date + '.' + fileExtension
	}

	private fun writeToStorage(fileName: String, optionalCard: Optional<ResponseBody>) =
		context
			.openFileOutput(fileName, Context.MODE_PRIVATE)
			.use { outputStream ->
				outputStream.write(optionalCard.get().bytes())
				outputStream.flush()
				outputStream.close()
			}.let {
				// openFileOutput writes into filesDir, so this File names the bytes just written.
				File(context.filesDir, fileName)
			}

	private fun encodeFileBase64(uri: Uri, size: Long): String {
		val stream = context.contentResolver.openInputStream(uri)
		// The buffer is sized from the provider's reported size: a shorter stream leaves the tail
		// as zero bytes, and a longer one is cut at that size.
		val bytes = ByteArray(size.toInt())
		// A single read may return fewer bytes than requested
		var offset = 0
		while (stream != null && offset < bytes.size) {
			val count = stream.read(bytes, offset, bytes.size - offset)
			if (count < 0) break
			offset += count
		}
		stream?.close()
		return Base64.encodeToString(bytes, Base64.NO_WRAP)
	}

	/**
	 * Used below API 24, where ExifInterface is built from a file path: the stream is copied to a
	 * temporary file, read, and the copy is deleted in finally because the attributes are already
	 * loaded.
	 */
	private fun readExifFromCopy(stream: InputStream): ExifInterface {
		val copy = File.createTempFile("exif", ".jpg", context.cacheDir)
		try {
			copy.outputStream().use { stream.copyTo(it) }
			return ExifInterface(copy.path)
		} finally {
			copy.delete()
		}
	}

	private fun drawImagePage(inputStream: InputStream, doc: PDDocument, page: PDPage): PDDocument {
		val image = JPEGFactory.createFromStream(doc, inputStream)
		val contentStream = PDPageContentStream(doc, page)
		val frPage = PDRectangle(595.44006f, 841.68f)
		val margin = 20f
		val imageTiltWidth = 17f

		// Largest scale that keeps the image inside the page margins
		val scaleX = (frPage.height - 2 * imageTiltWidth) / image.height
		val scaleY = (frPage.width - 2 * margin) / image.width

		// Example: a 1000 wide by 2000 high image gives 807.68 / 2000 = 0.40384 from the height
		// bound and 555.44 / 1000 = 0.55544 from the width bound; the smaller wins, so the image
		// is drawn 403.84 by 807.68.
		val scale = minOf(scaleX, scaleY)

		fun scaledImageWidth() = scale * image.width
		fun scaledImageHeight() = scale * image.height

		val x = (frPage.width - scaledImageWidth()) / 2
		// PDF y grows upward, so the image top lands at 814.68, 27 points below the page top;
		// centring the example gives x = 95.8 and y = 7.
		val y = 814.68f - scaledImageHeight()

		contentStream.drawImage(
			image,
			x,
			y,
			scaledImageWidth(),
			scaledImageHeight()
		)
		contentStream.close()
		return doc
	}

	override fun processImageFile(
		imgUri: Uri,
		fileName: String,
		fileSize: Long,
		maxFileSize: Long
	): ProcessedFile {

		PDFBoxResourceLoader.init(context)
		// Keeps the text before the first dot, so "a.b.jpg" gives "a"; createTempFile below
		// rejects a prefix shorter than three characters.
		val nameWithoutExtension: String = fileName.split(".").first()

		val document = PDDocument()
		val page = PDPage(
			PDRectangle.A4
		)
		document.addPage(page)

		val stream = context.contentResolver.openInputStream(imgUri)

		val ei: ExifInterface =
			if (Build.VERSION.SDK_INT > 23) ExifInterface(stream!!)
			else readExifFromCopy(stream!!)

		stream?.close()

		val orientation: Int = ei.getAttributeInt(
			ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
		)

		val rotatedImageUri: Uri =

			when (orientation) {
				ExifInterface.ORIENTATION_ROTATE_90 -> context.rotateImage(imgUri, 90F)
				ExifInterface.ORIENTATION_ROTATE_180 -> context.rotateImage(imgUri, 180F)
				ExifInterface.ORIENTATION_ROTATE_270 -> context.rotateImage(imgUri, 270F)
				else -> imgUri
			}

		// The comparison uses the original size even when a rotated copy was written.
		val imgStream = if (fileSize > maxFileSize) {
			val compressedUri = compressImage(rotatedImageUri, fileSize, maxFileSize)
			context.contentResolver.openInputStream(compressedUri)
		} else context.contentResolver.openInputStream(rotatedImageUri)

		try {
			// With no stream the page stays blank, and an empty one-page PDF is still saved.
			if (imgStream != null) {
				drawImagePage(imgStream, document, page)
			}

			val file = File
				.createTempFile(nameWithoutExtension, ".pdf", context.cacheDir)
			val fileUri = FileProvider
				.getUriForFile(
					context,
					"com.fenbelia.mygfp.fileprovider",
					file
				)

			val pdfOutputStream = context.contentResolver.openOutputStream(fileUri)

			pdfOutputStream.use {
				document.save(it)
				it?.flush()
			}

			// Records the input's size and URI, not those of the PDF.
			return ProcessedFile(file.name, fileUri, FileType.PDF, fileSize, imgUri)
		} finally {
			document.close()
			imgStream?.close()
		}
	}

	/**
	 * Writes the body bytes unchanged into tp-card.pdf; an empty Optional gives an empty result
	 * without touching storage.
	 */
	override fun compressFrontCard(optionalCard: Optional<ResponseBody>): Single<Optional<File?>> =
		if (optionalCard.isPresent()) {
			Single.just(
				Optional.of<File?>(
					writeToStorage(cardFileName, optionalCard)
				)
			)
		} else Single.just(Optional.empty())

	override fun readFileData(uri: Uri): FileData? =
		context.contentResolver.query(uri, null, null, null, null)
			?.use { cursor ->
				val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
				val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
				cursor.moveToFirst()
				Timber.d("before changing fileName: %s", cursor.getString(nameIndex))
				val newFileName = formatFileName(cursor.getString(nameIndex))
				Timber.d("after changing fileName: %s", newFileName)
				Timber.d(cursor.getString(nameIndex))
				Timber.d(newFileName)
				Timber.d("%d", cursor.getLong(sizeIndex))
				FileData(newFileName, encodeFileBase64(uri, cursor.getLong(sizeIndex)))
			}

	override fun compressBackCard(optionalCard: Optional<ResponseBody>): Single<Optional<File?>> =
		when {
			optionalCard.isPresent() -> Single.just(
				Optional.of<File?>(
					writeToStorage(messageFileName, optionalCard)
				)
			)
			else -> Single.just(Optional.empty())
		}

	override fun createTempFile(): File {
		// Only names a path and creates nothing; the timestamp has second precision, so two calls
		// in one second give the same file.
		val name = "img_" + SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.FRANCE).format(Date())
		return File(context.cacheDir, "$name.jpg")
	}

	/**
	 * One pass with inSampleSize 2 halves each side, so 4000 by 3000 becomes 2000 by 1500, then
	 * saves at JPEG quality 70; the result is not checked against maxSize again.
	 */
	fun compressImage(uri: Uri, currentSize: Long, maxSize: Long): Uri {

		if (currentSize > maxSize) {

			val stream = context.contentResolver.openInputStream(uri)
			val options = BitmapFactory.Options().apply { inSampleSize = 2 }

			val bm = BitmapFactory.decodeStream(stream, null, options)

			val file = createTempFile()
			val fileUri = FileProvider
				.getUriForFile(
					context,
					"com.fenbelia.mygfp.fileprovider",
					file
				)

			val outputStream = context.contentResolver.openOutputStream(fileUri)
			bm?.compress(Bitmap.CompressFormat.JPEG, 70, outputStream!!)

			outputStream?.flush()
			outputStream?.close()

			stream?.close()

			return fileUri
		}

		return uri
	}

	/**
	 * The file ends in .pdf but holds JPEG data. Write errors are logged and rethrown.
	 */
	fun Context.rotateImage(imageUri: Uri, angle: Float): Uri {
		// The random UUID keeps concurrent rotations from sharing a file; the directory comes from
		// the outer context and the streams from the receiver.
		val rotateFile = File.createTempFile(
			"rotated ${UUID.randomUUID()}", ".pdf", context.cacheDir
		)

		// Decodes the whole image at full size before rotating.
		val setRotateImage: Bitmap = MediaStore.Images.Media.getBitmap(
			this.contentResolver,
			imageUri
		).rotateBitmap(angle)

		try {
			rotateFile.let {
				val stream = contentResolver.openOutputStream(Uri.fromFile(it))
				stream!!.use { out ->
					setRotateImage.compress(Bitmap.CompressFormat.JPEG, 70, out)
				}
			}
		} catch (e: Exception) {
			Timber.w(e)
			rotateFile.delete()
			throw e
		}

		return Uri.fromFile(rotateFile)
	}

	fun Bitmap.rotateBitmap(angle: Float): Bitmap {
		val matrix = Matrix()
		matrix.postRotate(angle)
		// For 90 and 270 degrees the matrix swaps width and height in the new bitmap; true enables
		// filtering.
		return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
	}
}
