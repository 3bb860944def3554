/*
 * Lets the user assemble a list of documents to attach, starting from the files passed in the
 * launch intent. Taps on the add row go to the view model, and Forward commands coming through the
 * router are turned by the local navigator into a gallery, PDF picker or camera intent. Their
 * results return through onActivityResult to the view model, whose image state appends the
 * processed file to the adapter. Validation sends the adapter's current list to the view model
 * and, on success, exits through the router with that list. The navigator is attached only between
 * onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.deposit.common.documents

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.common.documents.adapter.FileAdapter
import com.fenbelia.mygfp.app.deposit.common.documents.adapter.FileListener
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.jakewharton.rxbinding2.view.clicks
import com.uber.autodispose.autoDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import timber.log.Timber
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import java.util.concurrent.TimeUnit

class DepositDocumentActivity : BaseInjectActivity(), RouterProvider, com.fenbelia.mygfp.app.deposit.common.documents.adapter.FileListener {


    /**
     * Both are resolved lazily from the Kodein injector; the router is also what this activity
     * exposes through RouterProvider.
     */
    private val routerLocal: Router by injector.injector.instance()
    private val navigatorHolder: NavigatorHolder by injector.injector.instance()
    /**
     * Assigned in onCreate after the adapter is filled; the menu and add-row listeners read it
     * only on user clicks, which come after that assignment.
     */
    private lateinit var viewModel: DepositDocumentViewModel

    /**
     * Used as the tag under which provideOverridingModule binds the view model factory.
     */
    override fun getFactoryName(): String = "deposit_file"

    override val router: Router
        get() = routerLocal

    /**
     * Created with the activity itself as listener, so long presses on rows come back to
     * onLongClick.
     */
    private val adapter = com.fenbelia.mygfp.app.deposit.common.documents.adapter.FileAdapter(this)

    /**
     * Removal rebuilds the list without the pressed row and submits it as a new list. For example,
     * with three files and position 1, copies of items 0 and 2 are submitted.
     */
    override fun onLongClick(appFile: ProcessedFile, position: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.remove_document_title)
            .setMessage(R.string.remove_document_description)
            .setPositiveButton(R.string.yes) { _, _ ->
                val filesLocal = mutableListOf<ProcessedFile>()

                for (i in 0 until adapter.currentList.size) {
                    if (i != position) {
                        filesLocal.add(adapter.currentList[i].copy())
                    }
                }

                adapter.submitList(filesLocal)

            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_deposit_document)

        findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.attached_doc_title)

        findViewById<Toolbar>(R.id.toolbar).navigationIcon =
            AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back)

        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                routerLocal.exit()
            }


        // The menu is cleared before inflating so the validate item is not added twice.
        findViewById<Toolbar>(R.id.toolbar).menu.clear()
        findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.menu_validate)


        //add on click to validate menu
        findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { item ->

            if (item?.itemId == R.id.menu_validate) {
                // Validation runs on exactly what the list currently shows, including removals and
                // additions made on this screen.
                viewModel.checkDocuments(adapter.currentList)
            }

            // Returning true consumes every menu click, whichever item it was.
            true
        }

        findViewById<RecyclerView>(R.id.recyclerViewFiles).adapter = adapter
        // When the extra is absent the list starts empty.
        val files = intent.getParcelableExtra<AppDocuments>(ARG_FILES)
        files?.let {
            adapter.submitList(it.l)
        }

        viewModel = ViewModelProviders.of(this, factory)
            .get(DepositDocumentViewModel::class.java)

        // throttleFirst drops taps within 150 ms of the previous one, so a double tap opens a
        // single chooser. The subscription is bound to scopeProvider.
        findViewById<LinearLayout>(R.id.add_file).clicks()
            .throttleFirst(150, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDisposable(scopeProvider)
            .subscribe {
                //Show a popup to choose between an image, a PDF or a new picture
                AlertDialog.Builder(this)
                    .setTitle(R.string.deposit_alert_title)
                    .setItems(
                        arrayOf(
                            getString(R.string.deposit_alert_take_image),
                            getString(R.string.deposit_alert_take_pdf),
                            getString(R.string.deposit_alert_take_picture)
                        )
                    ) { _, item ->
                        when (item) {
                            // The indices follow the order of the three strings in the chooser
                            // array: image, PDF, camera.
                            0 -> {
                                viewModel.input.takeImage()
                            }
                            1 -> {
                                viewModel.input.takePdf()
                            }
                            2 -> {
                                viewModel.input.takePicture(applicationContext)
                            }
                        }
                    }.show()
            }

        // Both observers are bound to this activity's lifecycle, and null emissions are ignored.
        viewModel.output.newImageViewState.observe(this) {
            it?.let {
                handleNewState(it)
            }
        }

        viewModel.output.checkDatas().observe(this) {
            it?.let {
                handleCheckDataState(it)
            }
        }

        // The file count and the per-file size are fixed at 5 here. The total size comes from the
        // intent with the same default that is passed to the view model factory.
        findViewById<TextView>(R.id.nbFileMax).text =
            "5"
        findViewById<TextView>(R.id.sizeMaxByFile).text =
            getString(R.string.add_file_authorize_size_max_description, 5)

        findViewById<TextView>(R.id.totalSizeMax).text =
            getString(
                R.string.add_file_authorize_size_max_total_description,
                intent.getIntExtra(TOTAL_SIZE, DEFAULT_MAX_TOTAL_SIZE)
            )

    }

    /**
     * An error is shown only when it carries a message resource. Success returns result code 5
     * with the adapter's current list wrapped in AppDocuments.
     */
    private fun handleCheckDataState(it: StateBase) {
        if (it is StateError) {
            it.intMessage?.let { message ->
                AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show()
            }
        } else if (it is StateSuccess<*>) {
            routerLocal.exitWithResult(5, AppDocuments(adapter.currentList))
        }

    }

    /**
     * Opens the document picker for a single local, openable file.
     */
    private fun takeImageGallery() {
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        // The wildcard type together with EXTRA_MIME_TYPES limits the picker to the listed image
        // types.
        intent.type = "*/*"
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES, arrayOf("image/jpeg", "image/jpeg", "image/jpg", "image/png")
        )
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(intent, REQUEST_IMAGE_GALLERY)
    }

    private fun takePDFGallery() {
        val intent =
            Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        startActivityForResult(intent, REQUEST_PDF_GALLERY)
    }

    /**
     * The camera is asked to write its photo to the given URI. If no app handles the capture
     * intent, nothing is started and nothing is shown.
     */
    private fun takePicture(uri: Uri) {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (cameraIntent.resolveActivity(packageManager) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(cameraIntent, REQUEST_PICTURE)
        }
    }

    /**
     * StateHidden is treated as loading and shows the progress bar. An error hides the bar and
     * shows a dialog only when both a message and data are present, with the data formatted into
     * the message. Success hides the bar and submits a new list with the file appended.
     */
    private fun handleNewState(it: StateBase) {
        if (it is StateHidden) {
            findViewById<ProgressBar>(R.id.add_doc_loading).visibility = View.VISIBLE
        } else if (it is StateError) {
            findViewById<ProgressBar>(R.id.add_doc_loading).visibility = View.GONE
            it.intMessage?.let { message ->
                it.data?.let { data ->
                    AlertDialog.Builder(this)
                        .setMessage(getString(message, data))
                        .setPositiveButton(R.string.ok, null)
                        .show()
                }
            }

        } else if (it is StateSuccess<*>) {
            findViewById<ProgressBar>(R.id.add_doc_loading).visibility = View.GONE
            adapter.submitList(adapter.currentList + (it.data as ProcessedFile))
        }
    }

    /**
     * For a camera result, the URI held by the view model is used rather than the returned intent,
     * because the photo was written to the location passed in EXTRA_OUTPUT.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {

            viewModel.input.onPictureSelected(
                this,
                viewModel.pictureUri!!
            )

        } else {

            // A cancelled camera request also lands in this branch and is dropped by this check.
            if (resultCode == Activity.RESULT_OK) {
                var uri: Uri? = null

                if (data != null) {
                    uri = data.data

                }

                val contentResolver = applicationContext.contentResolver
                // Taking a persistable read grant keeps the picked document readable after this
                // result is handled.
                data?.data?.let {
                    contentResolver.takePersistableUriPermission(
                        it,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }

                if (uri != null) {

                    Timber.d(uri.toString())
                    // Request codes other than the two picker codes are ignored.
                    when (requestCode) {
                        REQUEST_IMAGE_GALLERY -> {
                            viewModel.input.onImageSelected(
                                this,
                                uri
                            )
                        }
                        REQUEST_PDF_GALLERY -> {
                            viewModel.input.onPdfSelected(
                                this,
                                uri
                            )
                        }
                    }
                } else {
                    // Shown when a picker reports success but returns no URI.
                    Toast.makeText(
                        this,
                        R.string.deposit_form_error_getting_file,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is cleaned after the base class teardown.
        adapter.clean()
    }

    /**
     * The factory receives two injected instances and the total size limit from the intent, using
     * the same default as the label in onCreate.
     */
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider {
            DepositDocumentViewModelFactory(
                instance(),
                instance(),
                intent.getIntExtra(TOTAL_SIZE, DEFAULT_MAX_TOTAL_SIZE)
            )
        }

    }

    /**
     * The navigator is set here and removed in onPause, so router commands are executed only while
     * the activity is in the foreground.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Back finishes the activity. Forward with one of the three screen keys starts the matching
     * picker or camera, and the camera key expects its transition data to be a Uri. Other commands
     * and keys do nothing.
     */
    private val navigator = Navigator {
        when (it) {
            is Back -> finish()

            is Forward -> {
                when (it.screenKey) {
                    "deposit_image_gallery_screen" -> takeImageGallery()
                    "deposit_pdf_gallery_screen" -> takePDFGallery()
                    "deposit_take_picture_screen" -> takePicture(it.transitionData as Uri)
                }
            }

        }
    }

    companion object {

        const val ARG_FILES = "files"
        const val TOTAL_SIZE = "totalSize"
        const val REQUEST_PICTURE = 1
        const val REQUEST_IMAGE_GALLERY = 2
        const val REQUEST_PDF_GALLERY = 3
        const val DEFAULT_MAX_TOTAL_SIZE = 15
        /**
         * Packs the two extras that onCreate and provideOverridingModule read back.
         */
        fun newInstance(context: Context, photos: AppDocuments, totalSize: Int): Intent {
            val intent = Intent(context, DepositDocumentActivity::class.java)
            intent.putExtra(ARG_FILES, photos)
            intent.putExtra(TOTAL_SIZE, totalSize)
            return intent
        }
    }
}
