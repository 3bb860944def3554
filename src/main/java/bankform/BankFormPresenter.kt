package bankform

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.bank.BankForm
import com.fenbelia.mygfp.app.common.BaseViewModel.BaseSubscriber
import com.fenbelia.mygfp.app.common.FileProcessorViewModel
import com.fenbelia.mygfp.app.common.FileType
import com.fenbelia.mygfp.app.common.ProcessFileCommand
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

class BankFormPresenter(
	router: qb.f_2,
	private val formUseCase: FormUseCase,
	private val beneficiary: Beneficiary
) : FileProcessorViewModel(router, formUseCase), BankFormView {

	override val MAX_FILE_SIZE_MO = 2
	var pictureUri : Uri? = null
		private set
	/**
	 * Uri.EMPTY stands for no RIB chosen yet; validateForm reports it as blank.
	 */
	private val emptyUri = Uri.EMPTY

	/**
	 * Both subjects start with a value, so a form can be built before the user types or picks a
	 * file.
	 */
	override val ibanSubject = m6.a_2.q0("")
	val uriSubject = m6.a_2.q0(emptyUri)

	private val sendSubject = m6.b_2.p0<Unit>()
	val send: m6.b_2<Unit> get() = sendSubject

	override val input: BankFormView get() = this

	init {
		// Steps run in this order: buildBankForm, the send-based transformer, validateForm,
		// toBankForm, then postBankForm.
		addDisposable(
			t5.j_2
				.m(ibanSubject, uriSubject, ::buildBankForm)
				.p(WhenTransformerFactory.instance.create(send))
				.G(::validateForm)
				.R(::toBankForm)
				.I(::postBankForm)
				.f0(BaseSubscriber())
		)
	}

	private fun buildBankForm(iban: String, rib: Uri): BankFormField {
		// The type is always PRESTATION here, so toBankForm always sets isPrestation to true.
		return BankFormField(rib, iban, PaymentType.PRESTATION)
	}

	private fun toBankForm(field: BankFormField): BankForm =
		field.let {
			// The two flags are exclusive: exactly one of them is true.
			val isCotisation = field.typeEnum == PaymentType.COTISATION
			BankForm(
				isPrestation = !isCotisation,
				isCotisation = isCotisation,
				codeGroup = beneficiary.rank,
				codePerson = beneficiary.familyPosition,
				fullName = beneficiary.completeName(),
				iban = field.iban,
				uri = field.uri
			)
		}


	// Posts an invalid state for every failed check; the form passes only when all checks hold
	private fun validateForm(form: BankFormField): Boolean {
		// Each pair holds a check result and the state posted when that check fails.
		listOf(
			Pair(
				emptyUri != form.uri,
				StateInvalid(FormFieldName.RIB.name, R.string.form_should_not_be_blank)
			),
			Pair(
				form.iban.isIbanValid(),
				StateInvalid(FormFieldName.IBAN.name, R.string.form_invalid_iban)
			),
		).also {
			// Every failing check is posted, not just the first, so all field errors appear
			// together.
			it.filterNot { result -> result.first }.forEach{ result ->
				viewState.j(result.second)
			}
		}.any{ !it.first }.also {
			// True only when no check failed.
			return !it
		}
	}

	private fun String.isIbanValid(): Boolean {
		// Requires FR and then 25 uppercase letters or digits, which is 27 characters and the
		// French IBAN length. There is no end anchor, and lowercase letters or spaces fail.
		return Regex("^FR[0-9A-Z]{25}").b(this)
	}

	private fun postBankForm(form: BankForm): t5.j_2<StateBase> =
		formUseCase.postBankDocument(form)
			.h(StateSuccess())
			.n()
			.U { it.toErrorState() }
			.Y(StateLoading)

	private fun Throwable.toErrorState(): StateBase {
		ub.a_2.c(this)
		return when (this) {
			is ApiException -> {
				// A 401 also calls disconnect, and an error state is still returned.
				if (apiError.statusCode == 401) {
					disconnect()
				}
				StateError(apiError.error.message, getResId())
			}
			is ServiceAvailabilityException -> StateError(resId = messageError)
			else -> StateError(resId = R.string.server_error)
		}
	}

	private fun processFile(context: Context, type: FileType, uri: Uri){
		nextImage(ProcessFileCommand(context, uri, type))
	}

	fun emitUri(uri: Uri) {
		uriSubject.onNext(uri)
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

	override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
		// Both outcomes clear pictureUri, so a capture uri never outlives one processing attempt.
		pictureUri = null
	}

	override fun onProcessFileSuccess(file: ProcessedFile?) {
		pictureUri = null
		// A null result leaves the current RIB uri unchanged.
		if(file != null) {
			uriSubject.onNext(file.uri)
		}
	}

	override fun takeImage(): Unit = router.e("deposit_image_gallery_screen")

	override fun takePdf(): Unit = router.e("deposit_pdf_gallery_screen")

	override fun takePicture(context: Context) {
		// The authority string must match the FileProvider declared for the app, or getUriForFile
		// throws.
		pictureUri = FileProvider
			.getUriForFile(
				context,
				"com.fenbelia.mygfp.fileprovider",
				formUseCase.getCacheDir()
			)
		router
			.f("deposit_take_picture_screen", pictureUri)
	}
}
