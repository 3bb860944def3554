/*
 * Runs the bank details form as a reactive pipeline: the view pushes IBAN text into ibanSubject
 * and document URIs into uriSubject, combineLatest pairs their latest values, and the send subject
 * releases them through WhenTransformerFactory. Each released pair is validated, with failures
 * posted to viewState as StateInvalid, then turned into a BankForm with the beneficiary's data and
 * submitted, giving a loading state and then a success or error state. File picks go to the
 * inherited nextImage, and the processing callbacks feed uriSubject and clear pictureUri.
 */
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
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BankFormPresenter(
	router: Router,
	private val formUseCase: FormUseCase,
	private val beneficiary: Beneficiary
) : FileProcessorViewModel(router, formUseCase), BankFormView {

	override val MAX_FILE_SIZE_MO = 2
	var pictureUri : Uri? = null
		private set
	/**
	 * Uri.EMPTY marks that no document has been chosen; validateForm treats it as a blank RIB.
	 */
	private val emptyUri = Uri.EMPTY

	/**
	 * Both subjects start with a default value, so combineLatest has a pair from subscription on:
	 * an empty IBAN and no document.
	 */
	override val ibanSubject = BehaviorSubject.createDefault("")
	val uriSubject = BehaviorSubject.createDefault(emptyUri)

	private val sendSubject = PublishSubject.create<Unit>()
	val send: PublishSubject<Unit> get() = sendSubject

	override val input: BankFormView get() = this

	init {
		// Filtering comes before map and flatMap, so only forms that pass every check are
		// converted and posted.
		addDisposable(
			Observable
				.combineLatest(ibanSubject, uriSubject, ::buildBankForm)
				.compose(WhenTransformerFactory.create(send))
				.filter(::validateForm)
				.map(::toBankForm)
				.flatMap(::postBankForm)
				.subscribeWith(BaseSubscriber())
		)
	}

	/**
	 * Always tags the field as PRESTATION, so toBankForm sends prestation true and cotisation
	 * false on this path.
	 */
	private fun buildBankForm(iban: String, rib: Uri): BankFormField {
		return BankFormField(rib, iban, PaymentType.PRESTATION)
	}

	private fun toBankForm(field: BankFormField): BankForm =
		field.let {
			val isCotisation = field.typeEnum == PaymentType.COTISATION
			BankForm(
				prestation = !isCotisation,
				cotisation = isCotisation,
				rank = beneficiary.rank,
				familyPosition = beneficiary.familyPosition,
				owner = beneficiary.completeName(),
				iban = field.iban,
				ribUri = field.uri
			)
		}


	// Posts an invalid state for every failed check; the form passes only when all checks hold
	private fun validateForm(form: BankFormField): Boolean {
		// Example: with no document and the IBAN FR12, both checks fail, two StateInvalid values
		// are posted in RIB then IBAN order, and false is returned.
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
			it.filterNot { result -> result.first }.forEach{ result ->
				viewState.value = result.second
			}
		}.any{ !it.first }.also {
			// any reports whether some check failed, so its negation is the filter result.
			return !it
		}
	}

	private fun String.isIbanValid(): Boolean {
		// Requires FR and then 25 uppercase letters or digits, which is 27 characters and the
		// French IBAN length. Nothing may follow them, and lowercase letters or spaces fail.
		return Regex("^FR[0-9A-Z]{25}$").containsMatchIn(this)
	}

	/**
	 * onErrorReturn turns a failed submission into an error state, so the outer chain keeps
	 * running and later sends can post again.
	 */
	private fun postBankForm(form: BankForm): Observable<StateBase> =
		formUseCase.submitBankDeposit(form)
			.toSingleDefault<StateBase>(StateSuccess<Unit>())
			.toObservable()
			.onErrorReturn { it.toErrorState() }
			.startWith(StateLoading)

	private fun Throwable.toErrorState(): StateBase {
		Timber.e(this)
		return when (this) {
			is ApiException -> {
				// A 401 also triggers disconnect before the error state is returned.
				if (apiError.statusCode == 401) {
					disconnect()
				}
				StateError(apiError.error.message, getResId())
			}
			is ServiceAvailabilityException -> StateError(intMessage = messageError)
			else -> StateError(intMessage = R.string.server_error)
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

	/**
	 * uriSubject keeps its previous value, so a failed pick leaves any earlier document in the
	 * form.
	 */
	override fun onProcessFileError(error: Int?, maxFileSize: Int?) {
		pictureUri = null
	}

	override fun onProcessFileSuccess(file: ProcessedFile?) {
		pictureUri = null
		// A null file changes nothing in the form.
		if(file != null) {
			uriSubject.onNext(file.uri)
		}
	}

	override fun takeImage(): Unit = router.navigateTo("deposit_image_gallery_screen")

	override fun takePdf(): Unit = router.navigateTo("deposit_pdf_gallery_screen")

	override fun takePicture(context: Context) {
		// Builds a content URI for the use case's cache location and passes it to the picture
		// screen; it stays in pictureUri until a processing callback clears it.
		pictureUri = FileProvider
			.getUriForFile(
				context,
				"com.fenbelia.mygfp.fileprovider",
				formUseCase.getCacheDir()
			)
		router
			.navigateTo("deposit_take_picture_screen", pictureUri)
	}
}
