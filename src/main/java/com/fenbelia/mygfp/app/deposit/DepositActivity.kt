/*
 * Runs the deposit screen: it lists deposit forms, lets the user attach a gallery image, a PDF or
 * a camera photo, and sends the forms. User actions go to viewModel.input, and the view model
 * answers through four observed state streams that set flags and items on DepositController and
 * then rebuild its rows. Navigation commands arrive through the injected NavigatorHolder and are
 * turned into activity launches, some of them for results. onActivityResult hands the chosen file
 * URIs back to the view model. The navigator is attached only between onResumeFragments and
 * onPause, so commands are handled only while the screen is resumed.
 */
package com.fenbelia.mygfp.app.deposit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.form.DepositFormActivity
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper
import com.fenbelia.mygfp.app.login.LoginActivity
import kotlinx.android.synthetic.main.activity_deposit.*
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateCancelled
import app.support.StateEmpty
import app.support.StateError
import app.support.StateHidden
import app.support.StateLoadingForm
import app.support.StateSuccess
import app.support.styleDelimitedText
import timber.log.Timber

class DepositActivity : BaseInjectActivity() {
    private lateinit var controller: DepositController
    private lateinit var viewModel: DepositViewModel

    /**
     * Resolved lazily from the injector on first use, which happens in onResumeFragments.
     */
    private val navigatorHolder by injector.instance<NavigatorHolder>()
    /**
     * Turns router commands into Android calls: Back finishes this screen, Forward opens the form
     * or a file picker by screen key, and Replace to the login screen resets the task.
     */
    private val navigator = Navigator {
        when (it) {
            is Back -> {
                finish()
            }
            is Forward -> {
                when (it.screenKey) {
                    "deposit_form_screen" -> {
                        // A ProcessedFile opens the form with request code 10, the current item id
                        // and the file; a DepositForm reopens an existing form with code 11.
                        val intent = if (it.transitionData is ProcessedFile) {
                            DepositFormActivity.newInstance(
                                this,
                                10,
                                viewModel.currentItemId,
                                it.transitionData as ProcessedFile,
                                viewModel.depositParam
                            )
                        } else if (it.transitionData is DepositForm) {
                            DepositFormActivity.newInstance(
                                this,
                                11,
                                it.transitionData as DepositForm,
                                viewModel.depositParam
                            )
                        } else {
                            // Any other transitionData ends the command without starting anything.
                            return@Navigator
                        }
                        startActivity(intent)
                    }
                    "deposit_take_picture_screen" -> takePicture(it.transitionData as Uri)
                    "deposit_image_gallery_screen" -> takeImageGallery()
                    "deposit_pdf_gallery_screen" -> takePDFGallery()
                }
            }
            is Replace -> {
                if (it.screenKey == "login_screen") {
                    // CLEAR_TASK together with NEW_TASK drops the whole back stack, so login
                    // becomes the only screen and Back cannot return here.
                    val intent = Intent(this, LoginActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit)
        setSupportActionBar(toolbar)

        // factory comes from the base class; provideOverridingModule below binds a
        // DepositViewModelFactory under the tag returned by getFactoryName.
        viewModel = ViewModelProviders.of(
            this,
            factory
        )[DepositViewModel::class.java]


        toolbar.title = getString(R.string.title_deposit)
        toolbar.navigationIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { this@DepositActivity.onBackPressed() }

        // The header text marks its highlighted part with "##"; if styling throws, the markers are
        // stripped and plain text is shown, so "Send ##two## files" becomes "Send two files".
        try {
            val value = getString(R.string.deposit_header)
            depositHeader.text = value.styleDelimitedText(this, "##")
        } catch (e: Exception) {
            depositHeader.text = getString(R.string.deposit_header).replace("##", "")
        }


        // The first lambda clears the error flag and rebuilds before asking for a retry, so the
        // error row disappears at once instead of waiting for the next state.
        controller = DepositController(
            {
                controller.error = false
                controller.requestModelBuild()
                viewModel.input.retry()
            },
            object : DepositCallback {
                override fun goToDetail(depositForm: DepositForm) {
                    viewModel.input.goToDetail(depositForm)
                }
            },
            {
                viewModel.input.send()
            }
        )

        // Duplicate filtering is enabled on the controller before its adapter is attached to the
        // list.
        controller.setFilterDuplicates(true)
        recyclerViewDepositList.layoutManager = LinearLayoutManager(this)
        recyclerViewDepositList.setHasFixedSize(true)
        recyclerViewDepositList.adapter = controller.adapter

        // The dialog's item order must match the indexes handled below: 0 gallery image, 1 PDF, 2
        // camera.
        fab.setOnClickListener { _ ->
            val items = arrayOf<CharSequence>(
                getString(R.string.deposit_alert_take_image),
                getString(R.string.deposit_alert_take_pdf),
                getString(R.string.deposit_alert_take_picture)
            )

            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.deposit_alert_title)
                .setItems(
                    items
                ) { _, which ->
                    when (which) {
                        0 -> viewModel.input.takeImage()
                        1 -> viewModel.input.takePdf()
                        2 -> viewModel.input.takePicture(applicationContext)
                    }
                }

            val dialog = builder.create()
            dialog.show()
        }

        // Every observer ignores null values, so each handler receives only real states.
        viewModel.output.viewState.observe(
            this,
            Observer<StateBase> { value -> if (value != null) handleViewStateGetParam(value) })

        viewModel.output.depositFormViewState.observe(
            this,
            Observer<StateBase> { value -> if (value != null) handleViewStateDepositForm(value) })

        viewModel.output.sendViewState.observe(this, Observer<StateBase> { value ->
            if (value != null) handleViewStateSendForm(value)
        })

        viewModel.fileViewState.observe(this, Observer<StateBase> { value ->
            if (value != null) handleFileViewState(value)
        })
    }

    override fun onBackPressed() {
        // With forms still in the list, leaving needs confirmation; the positive button calls
        // viewModel.onBackPressed() directly rather than going through input.
        if (viewModel.depositForms.isNotEmpty()) {
            val builder = AlertDialog.Builder(this)
                .setTitle(R.string.deposit_list_alert_back_title)
                .setMessage(R.string.deposit_list_alert_back_message)
                .setPositiveButton(R.string.deposit_list_alert_back_action) { _, _ ->
                    viewModel.onBackPressed()
                }
                .setNegativeButton(R.string.cancel, null)
            builder.show()
        } else {
            viewModel.input.onBackPressed()
        }
    }

    override fun getFactoryName() = "request_deposit_screen"

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attaching here and detaching in onPause keeps the router from driving this activity
        // while it is not in the foreground.
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Only RESULT_OK results are used. A camera result carries no URI, so the pictureUri kept in
     * the view model is used. Gallery results read the URI from data. A missing picture URI or
     * missing data ends in the error toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PICTURE) {
                if (viewModel.pictureUri != null) {
                    Timber.d(viewModel.pictureUri.toString())
                    viewModel.input.onPictureSelected(this, viewModel.pictureUri!!)
                    return
                }
            } else {
                data?.data?.also { fileUri ->
                    Timber.d(fileUri.toString())
                    when (requestCode) {
                        REQUEST_IMAGE_GALLERY -> {
                            viewModel.input.onImageSelected(this, fileUri)
                        }
                        REQUEST_PDF_GALLERY -> {
                            viewModel.input.onPdfSelected(this, fileUri)
                        }
                    }
                    // Returning here skips the toast even when requestCode matches neither gallery
                    // code.
                    return
                }
            }

            Toast.makeText(this, R.string.deposit_form_error_getting_file, Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun provideOverridingModule() = Kodein.Module {
        // The factory is built with three injected dependencies and bound under this screen's tag.
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with
                provider {
                    DepositViewModelFactory(
                        instance(),
                        instance(),
                        instance()
                    )
                }
    }

    private fun handleFileViewState(viewState: StateBase) {
        // Only a StateError with a message produces feedback; hidden and success states are
        // ignored.
        when (viewState) {
            is StateHidden -> {
            }
            is StateSuccess<*> -> {
            }
            is StateError -> {
                if (viewState.message != null) {
                    Toast.makeText(this, viewState.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun handleViewStateDepositForm(viewState: StateBase) {
        when (viewState) {
            is StateLoadingForm<*> -> {

            }
            is StateSuccess<*> -> {
                val data = viewState.data
                // The list is replaced only by a non-empty result, so an empty success keeps the
                // previous rows while still rebuilding.
                if (data is List<*> && data.isNotEmpty()) {
                    controller.depositForms.clear()
                    controller.depositForms.addAll(data as List<DepositFormWrapper>)
                }

                controller.requestModelBuild()
            }
            is StateError -> {
                // When present, data is an Int format argument; an error string "%d forms" with
                // data 3 yields "3 forms".
                val formWrapper = viewState.data
                val error = viewState.intMessage

                // With no error resource, the dialog shows an empty message.
                val message = if (formWrapper != null && error != null) {
                    String.format(getString(error), formWrapper as Int)
                } else if (error != null) {
                    getString(error)
                } else ""

                AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        }
    }

    /**
     * Progress is drawn as a controller row, so every change needs a rebuild.
     */
    private fun showProgressToolbar(show: Boolean) {
        controller.loadingSend = show
        controller.requestModelBuild()
    }

    /**
     * While sending, the fab is hidden so another attachment cannot be started; every end state
     * shows it again.
     */
    private fun handleViewStateSendForm(viewState: StateBase) {
        when (viewState) {
            is StateLoadingForm<*> -> {
                fab.hide()
                showProgressToolbar(true)
            }
            is StateEmpty -> {
                fab.show()
                showProgressToolbar(false)

                // StateEmpty means the send finished; any dismissal of this dialog, OK included,
                // runs the view model's back handling.
                AlertDialog.Builder(this)
                    .setTitle(R.string.deposit_list_alert_title)
                    .setMessage(R.string.deposit_list_alert_message)
                    .setOnDismissListener { viewModel.onBackPressed() }
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
            is StateError -> {
                fab.show()
                showProgressToolbar(false)
                Toast.makeText(this, viewState.message, Toast.LENGTH_SHORT).show()
            }
            is StateCancelled -> {
                // A cancelled send clears the progress row and shows the fab again.
                fab.show()
                showProgressToolbar(false)
            }
        }
    }

    /**
     * StateHidden marks parameter loading: the fab is hidden and the controller shows its loading
     * row.
     */
    private fun handleViewStateGetParam(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> {
                fab.hide()
                controller.loading = true
                controller.requestModelBuild()
            }
            is StateSuccess<*> -> {
                fab.show()
                controller.loading = false
                controller.requestModelBuild()
            }
            is StateError -> {
                // On error, the controller shows the message from intMessage and the fab stays
                // hidden until a retry succeeds.
                fab.hide()
                controller.error = true
                controller.loading = false
                controller.intError = viewState.intMessage
                controller.requestModelBuild()
            }
        }
    }

    private fun takeImageGallery() {
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpeg", "image/jpg", "image/png"))
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            startActivityForResult(this, REQUEST_IMAGE_GALLERY)
        }

    }

    private fun takePDFGallery() {
        Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            // Only PDFs can be picked, one at a time, with the result delivered under
            // REQUEST_PDF_GALLERY.
            type = "application/pdf"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)

            startActivityForResult(this, REQUEST_PDF_GALLERY)
        }

    }

    private fun takePicture(uri: Uri) {
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            takePictureIntent.resolveActivity(packageManager)?.also {
                // The camera writes the photo to this URI, which is why onActivityResult reads
                // pictureUri instead of data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                startActivityForResult(takePictureIntent, REQUEST_PICTURE)
            }
        }
    }

    /**
     * Request codes let onActivityResult tell camera, image and PDF results apart.
     */
    companion object {
        const val REQUEST_PICTURE = 1
        const val REQUEST_IMAGE_GALLERY = 2
        const val REQUEST_PDF_GALLERY = 3
    }
}
