/*
 * Collects a contact form's subject, theme, message text and attached documents from
 * BehaviorSubjects, and on each send validates the form and submits it as an envelope through
 * FormUseCase. Submission runs strictly in order: create the envelope, post the contact data,
 * upload every document, then close the envelope, with each step passing the envelope id forward.
 * Per-field validation failures go to viewState, while the outcome of a send goes to
 * sendDataViewState as hidden, success or server error. When constructed with a Message, the form
 * replies to it, so type and theme are not required and the original subject is reused.
 */
package contact

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.support.removeFdcMarkers
import app.user.UserUseCase
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.message.Message
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router

class ContactViewModel(
        router: Router,
        private val userUseCase: UserUseCase,
        private val formUseCase: FormUseCase,
        private val message: Message?
) : BaseViewModel(router = router),
        ContactViewModelInput,
        ContactViewModelOutput {

    var appDocuments: AppDocuments? = null

    /**
     * Read once at construction, so the email used for sending and by hasEmail does not follow
     * later changes to the user.
     */
    private val user = userUseCase.getUser()

    override val input: ContactViewModelInput
        get() = this

    override val output: ContactViewModelOutput
        get() = this

    private val fileUri: Uri = Uri.EMPTY

    /**
     * Each input starts with a default so that combineLatest in init can emit before the user has
     * touched every field.
     */
    val themeInput: BehaviorSubject<ContactTheme> = BehaviorSubject.createDefault<ContactTheme>(ContactTheme("", ""))
    val subjectInput: BehaviorSubject<String> = BehaviorSubject.createDefault<String>("")

    override val messageInput: BehaviorSubject<String> = BehaviorSubject.createDefault<String>("")
    override val documents: BehaviorSubject<List<ProcessedFile>> = BehaviorSubject.createDefault(listOf())

    val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Updated with postValue, so the send pipeline may set it from any thread.
     */
    override val sendDataViewState = MutableLiveData<StateBase>()

    override fun navigateToDepositFile() {
        router.navigateTo("deposit_file")
    }

    override fun navigateToMessageType() {
        router.navigateTo("message_type_screen")
    }

    override fun navigateToMessageTheme() {
        router.navigateTo("message_theme_screen")
    }

    /**
     * True only when a user exists and their email is not blank.
     */
    fun hasEmail() = !user?.email.isNullOrBlank()

    /**
     * This block must stay after the subject fields, because Kotlin runs property initialisers and
     * init blocks in declaration order; moving it higher would subscribe to subjects that are
     * still null.
     */
    init {
        // Errors from any submission step are turned into StateError inside flatMap, so one failed
        // send does not terminate the outer stream and later sends still work. The subject input
        // arrives as buildDepositForm's type parameter.
        addDisposable(
                Observable.combineLatest(subjectInput, themeInput, messageInput, documents, ::buildDepositForm)
                        .map { it.copy(email = user?.email ?: "") }
                        .compose(WhenTransformerFactory.create(send))
                        .filter(::validateContactForm)
                        .flatMap { form ->
                            submitDepositForm(form)
                                    .flatMap { postContactForm(it.first, it.second) }
                                    .flatMap { uploadFiles(it.first, it.second) }
                                    .flatMap { closeEnvelope(it) }
                                    .map<StateBase> { StateSuccess(true) }
                                    .onErrorReturn { StateError(intMessage = R.string.server_error) }
                        }
                        .subscribeWith(SendDataSubscriber())
        )
    }

    fun setTheme(theme: ContactTheme) {
        themeInput.onNext(theme)
    }

    fun setSubject(subject: String) {
        subjectInput.onNext(subject)
    }

    /**
     * Type and theme are checked only when there is no Message to reply to. Each failed check
     * overwrites viewState, so after several failures the value left is the last one, with the
     * message checks coming last.
     */
    private fun validateContactForm(contactCommand: ContactForm): Boolean {
        if (contactCommand.email.isBlank()) {
            viewState.value = StateInvalid(FormField.EMAIL.name, R.string.form_mail_should_not_be_blank)
        }
        if (contactCommand.type.isBlank() && message == null) {
            viewState.value = StateInvalid(FormField.TYPE.name, R.string.form_type_should_not_be_blank)
        }
        if (contactCommand.themeCode.isBlank() && message == null) {
            viewState.value = StateInvalid(FormField.THEME.name, R.string.form_theme_should_not_be_blank)
        }

        val valid =
                when {
                    contactCommand.message.isBlank() -> {
                        viewState.value = StateInvalid(FormField.MESSAGE.name, R.string.form_comments_should_not_be_blank)
                        false
                    }
                    // The limit applies to the text after buildDepositForm's newline expansion, so
                    // "a\nb" counts as 7 characters, not 3.
                    contactCommand.message.length > 256 -> {
                        viewState.value = StateInvalid(FormField.MESSAGE.name, R.string.contact_message_form)
                        false
                    }
                    else -> true
                }

        // True only when the email is present, the message passed its checks, and, without a
        // Message, type and theme are both filled.
        return !contactCommand.email.isBlank() && if (message == null) {
            !contactCommand.type.isBlank() &&
                    !contactCommand.themeCode.isBlank() && valid
        } else {
            valid
        }
    }

    /**
     * First step: creates the envelope and pairs its id with the form; subscribing also posts
     * StateHidden to sendDataViewState.
     */
    private fun submitDepositForm(depositForm: ContactForm): Observable<Pair<Int, ContactForm>> {
        return formUseCase.postEnvelope()
                .doOnSubscribe { sendDataViewState.postValue(StateHidden) }
                .map {
                    // An empty response becomes an error, so it is shown as a server error
                    // instead of continuing the chain.
                    if (!it.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    }
                    Pair(it.value!!.id, depositForm)
                }
    }

    /**
     * Second step: posts the form's message text as comments, with familyPosition fixed at 1, and
     * forwards the same id and form.
     */
    private fun postContactForm(id: Int, contactForm: ContactForm): Observable<Pair<Int, ContactForm>> {
        val formId = contactForm.message
        // In reply mode, type and theme are sent as null and the email subject is the replied
        // message's subject with removeFdcMarkers applied; otherwise the subject is null.
        val optionalPrimaryCode = if (message != null) null else contactForm.type
        val opSubThemeCode = if (message != null) null else contactForm.themeCode

        val subject = message?.subject?.removeFdcMarkers()

        val messageContent = contactForm.subThemeCode

        val dataContactCommand = EnvelopeDataContactCommand(
                id = id,
                comments = formId,
                familyPosition = 1,
                type = optionalPrimaryCode,
                theme = opSubThemeCode,
                emailSubject = subject,
                subTheme = messageContent)

        return formUseCase.postDataContact(dataContactCommand)
                .map {
                    if (!it.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    }
                    Pair(id, contactForm)
                }
    }

    /**
     * Third step: concat uploads the documents one at a time, toList waits for all of them, and
     * the envelope id is emitted afterwards. An empty list still emits the id, so the envelope is
     * closed. Any failed upload errors the whole send.
     */
    private fun uploadFiles(id: Int, contactForm: ContactForm): Observable<Int> {
        return Observable.concat(contactForm.documents?.map {
            val fileData = formUseCase.readFileData(it.uri)
                    ?: return@map Observable.error<Boolean>(ThrowableException(ThrowableError(Throwable())))
            // An unreadable file fails the send instead of posting empty base64 and file name.
            val base64 = fileData?.base64 ?: ""
            val fileName = fileData?.fileName ?: ""
            formUseCase.postFileInfo(EnvelopeFileCommand(id, base64, fileName))
                    .map {
                        if (!it.isPresent) {
                            throw ThrowableException(ThrowableError(Throwable()))
                        }
                        true
                    }
        })
                .toList()
                .toObservable()
                .map { id }
    }

    /**
     * Last step: closes the envelope; an empty response fails the send the same way as in the
     * earlier steps.
     */
    private fun closeEnvelope(id: Int): Observable<Boolean> {
        val closeEnvelopeCommand = EnvelopeCloseCommand(id = id)
        return formUseCase.closeEnvelope(closeEnvelopeCommand)
                .map({
                    if (!it.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    }
                    true
                })
    }

    /**
     * Posts each StateBase from the pipeline. onError is reached only when the outer stream itself
     * fails, and that ends the subscription, so no later send is processed.
     */
    private inner class SendDataSubscriber : DisposableObserver<StateBase>() {
        override fun onNext(t: StateBase) {
            sendDataViewState.postValue(t)
        }

        override fun onComplete() {

        }

        override fun onError(e: Throwable) {
            sendDataViewState.postValue(StateError(intMessage = R.string.server_error))
        }
    }

    companion object {

        /**
         * Only the first entry of theme.subThemeCodes is used, and subThemeCode is null when that
         * list is null or empty.
         */
        private fun buildDepositForm(type: String, theme: ContactTheme, message: String, documents: List<ProcessedFile>): ContactForm {

            val subThemeCode = theme.subThemeCodes?.takeIf {
                it.isNotEmpty()
            }?.let {
                it[0].subThemeCode
            }

            // After trimming, each newline becomes " \n \n", so "hi\nthere " becomes "hi \n
            // \nthere".
            return ContactForm("", type, theme.themeCode, message.trim().replace("\n", " \n \n").trim(), subThemeCode, documents)
        }
    }

}
