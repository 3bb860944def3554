/*
 * Edits the bank details of one beneficiary: it shows the beneficiary's name, collects an IBAN and
 * lets the user attach a RIB document from the image gallery, a PDF picker or the camera before
 * sending. User input flows through Rx streams into the presenter's inputs. The presenter answers
 * in two ways: with Cicerone commands, which this activity turns into intents or finish(), and
 * with LiveData states, which drive the progress bars, field errors, error dialogs and the success
 * dialog. Picker and camera results come back through onActivityResult and are handed to the
 * presenter. The launching intent must carry a BankInfoDTO and a PaymentType, or onCreate throws.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.upload

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.InputFilter
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog.Builder
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders.of

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.beneficiarylist.BeneficiaryListActivity
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.github.salomonbrys.kodein.*
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy

import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess

import app.deposit.form.FormUseCase

import bankform.BankFormPresenter
import bankform.BankFormViewModelFactory
import bankform.FormFieldName
import bankform.PaymentType

import kotlinx.android.synthetic.main.activity_bank_upload.*

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace

/**
 * Implements RouterProvider by exposing the router taken from the injector, the same instance
 * whose commands reach this activity's navigator.
 */
class BankUploadActivity : BaseInjectActivity(),
    RouterProvider {

    /**
     * Intent extra keys. BANKINFO is read with !! in both the factory provider and onCreate, and
     * ACCOUNT_TYPE must hold COTISATION or PRESTATION, so a missing or other value crashes the
     * screen at creation.
     */
    companion object {
        const val BANKINFO = "bankInfo"
        const val ACCOUNT_TYPE = "account_type"
    }

    private val routerLocal: Router by injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.instance()
    /**
     * Forwards every Cicerone command to onNavigationCommand. It is attached only between
     * onResumeFragments and onPause.
     */
    private val navigator = Navigator { onNavigationCommand(it) }
    private lateinit var viewModel: BankFormPresenter

    /**
     * The overriding module binds the ViewModel factory under this exact string, so the two must
     * stay identical.
     */
    override fun getFactoryName(): String {
        return " edit_profile_bank_info_upload"
    }

    /**
     * The provider reads the intent when the factory is requested. It passes only the beneficiary
     * of the BankInfoDTO to the presenter factory, together with the injected Router and
     * FormUseCase.
     */
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            val router = instance<Router>()
            val config = instance<FormUseCase>()
            val bankInfo = intent.getParcelableExtra<BankInfoDTO>(BANKINFO)!!
            BankFormViewModelFactory(router, config, bankInfo.beneficiary)
        }
    }

    override val router: Router
        get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_upload)
        setSupportActionBar(toolbar)

        // ViewModelProviders keeps the same BankFormPresenter across configuration changes, so Rx
        // inputs below re-subscribe to an existing presenter.
        viewModel = of(this, factory).get(BankFormPresenter::class.java)

        val bankInfo = intent.getParcelableExtra<BankInfoDTO>(BANKINFO)!!

        toolbar.title = getString(R.string.edit_bank_info_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)

        toolbar.setNavigationOnClickListener { onToolbarBackClick(it) }

        // Throws IllegalArgumentException when ACCOUNT_TYPE is absent or unexpected, ending
        // onCreate before any observer or field is wired.
        setAccountTitle()

        // Null emissions are skipped. Both observers follow this activity's lifecycle, so states
        // arrive only while it is started.
        viewModel.output.viewState.observe(this, Observer { it?.let { handleViewState(it) } })
        viewModel.fileViewState.observe(this, Observer { it?.let { handleFileViewState(it) } })

        // Warn when other beneficiaries are attached to this bank info
        if (bankInfo.rattachedBeneficiary.isNotEmpty()) {
            // Lists each attached beneficiary's full name, one per line. The positive button only
            // closes the dialog and stays on the form, while the negative button hands the exit to
            // the presenter instead of calling finish() directly.
            val dialogBuilder = Builder(this)
            dialogBuilder.setTitle(R.string.bank_upload_alert_title)
            val view = layoutInflater.inflate(R.layout.dialog_alert_bank, null)
            val beneficiaries = view.findViewById<TextView>(R.id.textView_beneficiaries)
            beneficiaries.text = bankInfo.rattachedBeneficiary.joinToString(
                separator = "\n",
                transform = Beneficiary::completeName
            )

            dialogBuilder.setView(view)
            dialogBuilder.setPositiveButton(R.string.dialog_alert_bank_positive_button) { d, _ ->
                d.dismiss()
            }
            dialogBuilder.setNegativeButton(R.string.dialog_alert_bank_negative_button) { _, _ ->
                viewModel.onBackPressed()
            }
            dialogBuilder.create().show()
        }

        // Beneficiary name
        val name = bankText_bank_upload_name
        name.setText(bankInfo.beneficiary.completeName())


        val iban = bankText_bank_upload_iban
        // Appends to the existing filters rather than replacing them, so typed letters become
        // uppercase before reaching ibanSubject.
        iban.filters += InputFilter.AllCaps()

        // Each keystroke clears the IBAN error, then pushes the current text into the presenter.
        // AutoDispose ends the subscription according to scopeProvider.
        val subscriptionIban: ObservableSubscribeProxy<String> =
            iban.textChanges().map {
                disableError(bank_upload_iban_til)
                it.toString()
            }.`as`(AutoDispose.autoDisposable(scopeProvider))
        subscriptionIban.subscribe(viewModel.input.ibanSubject)

        // The RIB text field and the add icon (next subscription) behave identically: clear the
        // RIB error, then open the source chooser.
        val proxy: ObservableSubscribeProxy<Unit> =
            bankText_bank_upload_rib.clicks()
                .map { disableError(bank_upload_rib_til) }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
        proxy.subscribe { showPhotoSourceDialog() }


        val subscription: ObservableSubscribeProxy<Unit> =
            imageView_add_rib.clicks().map { disableError(bank_upload_rib_til) }.`as`(
                AutoDispose.autoDisposable(scopeProvider)
            )
        subscription.subscribe { showPhotoSourceDialog() }

        // Sending first clears all three field errors, so only the errors from this attempt are
        // shown, then emits into the presenter's send stream.
        val subscriptionSend: ObservableSubscribeProxy<Unit> =
            bank_upload_send.clicks().map { disableErrors() }.`as`(
                AutoDispose.autoDisposable(scopeProvider)
            )
        subscriptionSend.subscribe(viewModel.send)

        bank_upload_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Releases the result listener under code 1, the same request code passed when opening the
     * beneficiary list.
     */
    override fun onDestroy() {
        super.onDestroy()
        routerLocal.removeResultListener(1)
    }

    private fun showPhotoSourceDialog() {
        val alertDialog = Builder(this)
        alertDialog.setTitle(R.string.deposit_alert_title)

        // The position of each item is the contract with onPhotoSourceSelected: 0 image, 1 PDF, 2
        // camera. Reordering here requires reordering there.
        val items = arrayOf<CharSequence>(
            getString(R.string.deposit_alert_take_image),
            getString(R.string.deposit_alert_take_pdf),
            getString(R.string.deposit_alert_take_picture)
        )

        alertDialog.setItems(items, this::onPhotoSourceSelected)

        val dialog = alertDialog.create()
        dialog.show()
    }

    private fun onPhotoSourceSelected(
        dialogInterface: DialogInterface,
        which: Int
    ) {
        // Any other index is ignored. The presenter responds with a Forward command that
        // onNavigationCommand turns into the matching picker.
        when (which) {
            0 -> viewModel.input.takeImage()
            1 -> viewModel.input.takePdf()
            2 -> viewModel.input.takePicture(applicationContext)
        }
    }

    private fun setAccountTitle() {
        // A missing extra casts to null and falls into the else branch. For example, COTISATION
        // selects the cotisation title.
        val account = intent.getSerializableExtra(ACCOUNT_TYPE) as PaymentType?
        bank_upload_account_title.text = getString(
            when (account) {
                PaymentType.COTISATION -> R.string.bank_upload_title_cotisation
                PaymentType.PRESTATION -> R.string.bank_upload_title_versement
                else -> throw IllegalArgumentException("Account type must be either of COTISATION's type or PRESTATION")
            }
        )
    }

    /**
     * Controls the file-processing spinner. While true, the form group and send button are
     * disabled so a second file or a send cannot start mid-processing.
     */
    private fun setUploading(isUploading: Boolean) {
        bank_upload_process_image_progress.visibility =
                if (isUploading) View.VISIBLE else View.GONE
        bank_upload_group.isEnabled = isUploading.not()
        bank_upload_send.isEnabled = isUploading.not()
    }

    /**
     * Shows the processed file's name in the RIB field and gives its Uri to the presenter, which
     * owns the value that will be sent.
     */
    private fun onFileProcessed(file: ProcessedFile) {
        setUploading(false)
        bankText_bank_upload_rib.setText(file.fileName)
        viewModel.emitUri(file.uri)
    }

    //region navigation
    override fun onBackPressed() {
        // The activity does not finish here. It waits for the presenter's navigation command,
        // which for Back ends in finish().
        viewModel.input.onBackPressed()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached here and removed in onPause before super, so no command is executed against a
        // paused activity.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun onToolbarBackClick(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun onNavigationCommand(
        navigationCommand: Command
    ) {
        // Back falls through to finish(). Every Forward key returns without finishing, so pickers
        // and the beneficiary list open on top of this form. Replace to login clears the task and
        // finishes, and any other Replace key or command type is ignored.
        when (navigationCommand) {
            is Back -> Unit
            is Forward -> {
                navigationCommand.screenKey?.let {
                    when (it) {
                        "deposit_form_beneficiary_screen" -> {
                            val screenName = getString(R.string.bank_upload_beneficiary_title)
                            startActivity(
                                BeneficiaryListActivity.createIntentWithRank(
                                    context = this,
                                    requestCode = 1,
                                    title = screenName,
                                    rank = MEMBER_RANK.MAIN
                                )
                            )
                            return
                        }

                        "deposit_pdf_gallery_screen" -> {
                            takePDFGallery()
                        }
                        "deposit_image_gallery_screen" -> {
                            takeImageGallery()
                        }
                        "deposit_take_picture_screen" -> {
                            // The command must carry the camera output Uri as transitionData, or
                            // this cast throws.
                            takePicture(navigationCommand.transitionData as Uri)
                        }
                    }
                }
                return
            }
            is Replace -> {
                when (navigationCommand.screenKey) {
                    "login_screen" -> {
                        val i = Intent(this, LoginActivity::class.java)
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(i)
                    }
                    else -> return
                }
            }
            else -> return
        }
        finish()
    }

    private fun takeImageGallery() {
        // Request code 3: a single local, openable document. The broad type is narrowed by
        // EXTRA_MIME_TYPES to JPEG and PNG.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpeg", "image/jpg", "image/png"))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        startActivityForResult(intent, 3)
    }

    private fun takePDFGallery() {
        // Request code 2: a single local, openable PDF.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)

        startActivityForResult(intent, 2)
    }

    /**
     * Request code 4. The camera writes into the given Uri. If no camera app resolves the intent,
     * nothing starts and no error is shown.
     */
    private fun takePicture(uri: Uri) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (intent.resolveActivity(packageManager) != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, 4)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera result is read from the presenter's pictureUri rather than from data, because
        // the output location was chosen beforehand. A null pictureUri falls through to the toast.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            viewModel.pictureUri?.let {
                viewModel.input.onPictureSelected(this, it)
                return
            }
        } else {
            // Any non-OK result, including a cancelled camera, returns silently. An OK result
            // without a Uri shows the toast. An OK result with a Uri and an unknown code returns
            // without action. For example, code 2 with a Uri goes to onPdfSelected.
            if (resultCode != Activity.RESULT_OK) return
            val uri = data?.data
            if (uri != null) {
                when (requestCode) {
                    2 -> viewModel.input.onPdfSelected(this, uri)
                    3 -> viewModel.input.onImageSelected(this, uri)
                }
                return
            }
        }
        toastError()
    }

    private fun toastError() {
        Toast.makeText(this,
            R.string.deposit_form_error_getting_file,
            Toast.LENGTH_SHORT).show()
    }

    //region viewstate handling
    private fun handleFileViewState(state: StateBase) {
        // Hidden marks the start of file processing. Success must carry a ProcessedFile. Other
        // states are ignored.
        when (state) {
            is StateHidden -> setUploading(true)
            is StateSuccess<*> -> onFileProcessed(state.data as ProcessedFile)
            is StateError -> showStateError(state)
        }
    }

    private fun handleViewState(state: StateBase) {
        // Hidden and Loading are treated the same. Success shows the blocking confirmation dialog.
        when (state) {
            is StateInvalid -> showValidationError(state)
            is StateHidden -> showProgress(true)
            is StateLoading -> showProgress(true)
            is StateSuccess<*> -> showSuccessDialog()
            is StateError -> showStateError(state)
        }
    }

    /**
     * Shares the group and send enabled flags with setUploading, so whichever is called last with
     * false re-enables the controls.
     */
    private fun showProgress(isShowing: Boolean) {
        bank_upload_progress.visibility = if (isShowing) View.VISIBLE else View.GONE
        bank_upload_group.isEnabled = isShowing.not()
        bank_upload_send.isEnabled = isShowing.not()
    }

    private fun showStateError(
        err: StateError
    ) {
        showProgress(false)
        setUploading(false)
        // With both data and intMessage, the resource is formatted with data as an Int; for
        // example, a "%d" string and 3 give "3". Without intMessage, no dialog is shown, though
        // both progress indicators are already cleared.
        val errorMessage = err.data?.let { obj ->
            err.intMessage?.let {
                getString(it).format(obj as Int)
            }
        } ?: err.intMessage?.let { getString(it) }


        errorMessage?.let {
            Builder(this)
                .setMessage(it)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun showSuccessDialog() {
        // The result is set before the dialog, so the caller sees RESULT_OK however the activity
        // ends. The dialog is not cancelable, so OK, which defers to the presenter, is the only
        // way out.
        setResult(Activity.RESULT_OK)
        showProgress(false)
        Builder(this)
            .setTitle(R.string.edit_info_dialog_title)
            .setMessage(R.string.edit_info_dialog_body)
            .setPositiveButton(R.string.ok, this::onSuccessDialogOk)
            .setCancelable(false)
            .show()
    }

    private fun onSuccessDialogOk(dialog: DialogInterface, which: Int) {
        viewModel.onBackPressed()
    }

    private fun showValidationError(
        error: StateInvalid
    ) {
        showProgress(false)
        setUploading(false)
        // error.type is compared with FormFieldName enum names. An unmatched type shows no field
        // error, but the progress is still cleared.
        when (error.type) {
            FormFieldName.IBAN.name -> setErrorValidatingState(bank_upload_iban_til, error.error)
            FormFieldName.BENEFICIARY.name -> setErrorValidatingState(bank_upload_name_til, error.error)
            FormFieldName.RIB.name -> setErrorValidatingState(bank_upload_rib_til, error.error)
        }
    }

    /**
     * error is a string resource id, resolved here.
     */
    private fun setErrorValidatingState(til: TextInputLayout, error: Int) {
        til.isErrorEnabled = true
        til.error = getString(error)
    }

    private fun disableErrors() {
        disableError(bank_upload_iban_til)
        disableError(bank_upload_rib_til)
        disableError(bank_upload_name_til)
    }

    private fun disableError(til: TextInputLayout) {
        til.isErrorEnabled = false
        til.error = null
    }
    //endregion
}
