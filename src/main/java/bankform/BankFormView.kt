/*
 * Contract between the form screen and its presenter: a subject for IBAN text, three launchers for
 * camera, gallery and PDF, and the matching result callbacks.
 */
package bankform

import android.content.Context
import android.net.Uri
import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface BankFormView : ViewInput {
	val ibanSubject : BehaviorSubject<String>

	fun takePicture(context: Context)
	fun takeImage()
	fun takePdf()

	fun onPictureSelected(context: Context, uri: Uri)
	fun onImageSelected(context: Context, uri: Uri)
	fun onPdfSelected(context: Context, uri: Uri)
}
