/*
 * Runs a deposit form screen whose inputs are clicks and text edits, each passed to the view
 * model's input streams. The view model asks the router for picker screens, and the navigator
 * turns those router commands into activity launches. Each picker returns its choice through a
 * router result listener keyed by a request code. The activity writes that choice into the view
 * model's streams and fields and onto the visible field, and a new document type also resets the
 * dependent fields and decides which ones are shown. Two LiveData outputs drive the per-field
 * validation errors, the send progress, the error dialog and the exit on success.
 */
package com.fenbelia.mygfp.app.deposit.common.deposit

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.beneficiary.DepositBeneficiaryActivity
import com.fenbelia.mygfp.app.deposit.common.documents.DepositDocumentActivity
import com.fenbelia.mygfp.app.deposit.common.documents.model.AppDocuments
import com.fenbelia.mygfp.app.deposit.common.model.CommonDepositFormField
import com.fenbelia.mygfp.app.deposit.common.treatment.TreatmentActivity
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.app.deposit.documenttype.DepositDocumentTypeActivity
import com.fenbelia.mygfp.app.deposit.documenttype.typedoc.DepositDocTypeActivity
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_common_deposit.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import timber.log.Timber

/**
 * Serves the injected router as the RouterProvider router, so whoever asks for it gets the same
 * router that this screen's result listeners are registered on.
 */
class CommonDepositActivity : BaseInjectActivity(), RouterProvider {
    /**
     * Resolved lazily from Kodein; calling exit on it reaches the navigator below as a Back
     * command and finishes this activity.
     */
    private val routerLocal by instance<Router>()
    private val navigatorHolder by instance<NavigatorHolder>()
    /**
     * Back finishes the activity, and Forward launches the screen whose key matches. Any other
     * key, and any other command type, is ignored. Each launch reads the view model's state at the
     * moment the command arrives, so values written earlier by the result listeners are what the
     * next screen receives.
     */
    private val navigator: Navigator = Navigator { command ->
        when (command) {
            is Back -> this.finish()
            is Forward -> {
                // With no documents chosen yet, the documents screen gets an empty AppDocuments.
                // With no type chosen, the treatments screen gets TypeDoc.UNKNOWN. The alternative
                // type screen gets a param narrowed by depositParamWithSubList to the
                // FACTUREMEDECINEDOUCE sub list, while the main type screen gets the full
                // depositParam.
                when (command.screenKey) {
                    "deposit_form_beneficiary_screen" -> startActivity(
                        DepositBeneficiaryActivity.newInstance(
                            this,
                            REQUEST_BENEFICIARY,
                            viewModel.depositParam
                        )
                    )
                    "choose_treatments" -> startActivity(
                        TreatmentActivity.newInstance(
                            this,
                            viewModel.depositParam,
                            viewModel.appTreatments,
                            viewModel.typeDoc?.typeDoc ?: TypeDoc.UNKNOWN
                        )
                    )
                    "deposit_file" -> startActivity(
                        DepositDocumentActivity.newInstance(
                            this,
                            viewModel.appDocuments ?: AppDocuments(listOf()),
                            MAX_TOTAL_SIZE
                        )
                    )
                    "deposit_common_form_document_type_screen" -> startActivity(
                        DepositDocTypeActivity.newInstance(
                            this,
                            REQUEST_DOCUMENT_TYPE,
                            viewModel.depositParam,
                            getString(R.string.deposit_form_document_type_title)
                        )
                    )
                    "deposit_form_alternative_document_type_screen" -> startActivity(
                        DepositDocumentTypeActivity.newInstance(
                            this,
                            REQUEST_ALTERNATIVE_DOCUMENT_TYPE,
                            viewModel.depositParamWithSubList(TypeDoc.FACTUREMEDECINEDOUCE),
                            getString(R.string.deposit_form_alternative_document_type_title)
                        )
                    )
                }
            }
        }
    }
    /**
     * Used as the tag of the ViewModelProvider.Factory binding declared in
     * provideOverridingModule.
     */
    override fun getFactoryName(): String = "common_deposit"

    /**
     * Assigned in onCreate, before onResumeFragments attaches the navigator whose lambda
     * dereferences it.
     */
    private lateinit var viewModel: CommonDepositViewModel

    override val router: Router
        get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_deposit)
        setSupportActionBar(toolbar)
        // Scoping the model to this activity keeps its state, such as appTreatments and typeDoc,
        // across configuration changes while the views are rebuilt.
        viewModel = ViewModelProviders.of(this, factory).get(
            CommonDepositViewModel::class.java
        )

        toolbar.title = getString(R.string.title_deposit)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener {
            routerLocal.exit()
        }

        // Each click stream keeps the first event in any 150 ms window, so a double tap opens a
        // single picker. AutoDispose ends the subscription with the scope from scopeProvider.
        deposit_document_edit_text.clicks()
            .throttleFirst(150L, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe { viewModel.input.onDocumentTypeSelected() }

        // skipInitialValue keeps the field's starting text out of professionalIdentifier. The map
        // clears this field's error as a side effect before passing the text on, so typing removes
        // a stale message.
        deposit_professional_identifier_edit_text.textChanges()
            .skipInitialValue()
            .map {
                deposit_professional_identifier_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable<String>(scopeProvider))
            .subscribe(viewModel.input.professionalIdentifier)

        // Errors are cleared in map, before throttleFirst, so even a tap that gets throttled
        // resets them. The view model then reports any still invalid field again through
        // viewState.
        deposit_form_send.clicks()
            .map {
                disableErrors()
                it
            }
            .throttleFirst(150L, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe { viewModel.input.send.onNext(Unit) }

        deposit_beneficiary_edit_text.clicks()
            .throttleFirst(150L, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe { viewModel.input.onBeneficiarySelected() }

        deposit_alternative_document_type_edit_text.clicks()
            .throttleFirst(150L, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe { viewModel.input.onAlternativeDocumentTypeSelected() }

        deposit_nb_treatments_edit_text.clicks()
            .throttleFirst(150L, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe { viewModel.input.onTreatmentsSelected() }

        attached_documents_edit_text.clicks()
            .throttleFirst(150L, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable<Unit>(scopeProvider))
            .subscribe { viewModel.input.onAttachedDocumentsSelected() }

        // result of the beneficiary choice
        routerLocal.setResultListener(REQUEST_BENEFICIARY) { result ->
            if (result is DepositBeneficiary) {
                deposit_beneficiary_til.disableError()
                // Choosing a beneficiary also replaces the treatments with a single entry for that
                // person (see setBeneficiary).
                setBeneficiary(result)
            }
        }
        // result of the document type choice
        routerLocal.setResultListener(REQUEST_DOCUMENT_TYPE) { result ->
            if (result is DocumentType) {
                // A new document type can hide or reset the alternative type and identifier
                // fields, so their stale errors are cleared along with the type's own error.
                deposit_document_type_til.disableError()
                deposit_alternative_document_type_til.disableError()
                deposit_professional_identifier_til.disableError()
                setDocumentType(result)
            }
        }
        // result of the alternative document type choice
        routerLocal.setResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE) { result ->
            if (result is DocumentType) {
                deposit_alternative_document_type_til.disableError()
                setAlternative(result)
            }
        }
        // result of the treatments choice
        routerLocal.setResultListener(REQUEST_TREATMENT) { result ->
            if (result is AppTreatments) {
                deposit_nb_treatments_til.disableError()
                setTreatments(result)
            }
        }
        // result of the attached documents choice
        routerLocal.setResultListener(REQUEST_DOCUMENTS) { result ->
            if (result is AppDocuments) {
                attached_documents_til.disableError()
                setDocuments(result)
            }
        }

        // Null emissions are skipped; StateInvalid values mark one field, and every other state is
        // only logged.
        viewModel.output.viewState.observe(this, Observer {
            it?.let {
                handleViewState(it)
            }
        })

        viewModel.output.sendDataViewState.observe(this, Observer {
            it?.let {
                handleSendDataViewState(it)
            }
        })

        // SRC_IN recolours the indeterminate spinner with loadingButton while keeping its shape.
        deposit_form_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton),
            PorterDuff.Mode.SRC_IN
        )
    }

    override fun onPause() {
        // Cicerone's holder keeps commands sent while no navigator is set and replays them once
        // onResumeFragments sets one again, so no screen is launched while paused.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onDestroy() {
        // Drops the five listeners registered in onCreate; their lambdas capture this activity's
        // views, and the router would otherwise keep them after it is destroyed.
        routerLocal.removeResultListener(REQUEST_DOCUMENT_TYPE)
        routerLocal.removeResultListener(REQUEST_ALTERNATIVE_DOCUMENT_TYPE)
        routerLocal.removeResultListener(REQUEST_TREATMENT)
        routerLocal.removeResultListener(REQUEST_DOCUMENTS)
        routerLocal.removeResultListener(REQUEST_BENEFICIARY)
        super.onDestroy()
    }

    /**
     * The StateInvalid type is compared with CommonDepositFormField names. For example, a type of
     * "TREATMENTS" puts viewState.error on deposit_nb_treatments_til, while an unknown name maps
     * to null and is only logged.
     */
    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateInvalid -> {
                Timber.d("DepositFormActivity - HandleViewState: ${viewState.type}")
                val editText = when (viewState.type) {
                    CommonDepositFormField.BENIFICIARY.name -> deposit_beneficiary_til
                    CommonDepositFormField.TREATMENTS.name -> deposit_nb_treatments_til
                    CommonDepositFormField.DOCUMENT_TYPE.name -> deposit_document_type_til
                    CommonDepositFormField.ALTERNATIVE_DOCUMENT_TYPE.name -> deposit_alternative_document_type_til
                    CommonDepositFormField.PROFESSIONAL_IDENTIFIER.name -> deposit_professional_identifier_til
                    CommonDepositFormField.DOCUMENTS.name -> attached_documents_til
                    else -> null
                }

                editText?.let {
                    setErrorValidatingState(it, viewState.error)
                }
            }
            else -> Timber.d("CommonDepositActivity - HandleViewState: $viewState")
        }
    }

    /**
     * StateHidden is the in-flight state: the form is locked and the spinner shown. StateError and
     * StateSuccess both unlock it, and success then exits through the router, which finishes the
     * activity.
     */
    private fun handleSendDataViewState(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> showProgress(true)
            is StateError -> showStateError(viewState)
            is StateSuccess<*> -> {
                showProgress(false)
                routerLocal.exit()
            }
            else -> Timber.d("CommonDepositActivity - handleSendDataViewState: $viewState")
        }
    }

    /**
     * Called on each send tap, before validation runs again, so that only the errors reported by
     * this round are shown.
     */
    private fun disableErrors() {
        deposit_document_type_til.disableError()
        deposit_alternative_document_type_til.disableError()
        deposit_nb_treatments_til.disableError()
        attached_documents_til.disableError()
        deposit_professional_identifier_til.disableError()
    }

    /**
     * Keeping the wrapper in appDocuments lets the documents picker reopen with the current files.
     * The field shows the count, so three files display "3".
     */
    private fun setDocuments(result: AppDocuments) {
        viewModel.input.documents.onNext(result.l)
        viewModel.appDocuments = result
        attached_documents_edit_text.setText(result.l.size.toString())
    }

    /**
     * Same pattern as setDocuments: the list goes to the stream, the wrapper is kept for the next
     * treatments picker, and the count is shown.
     */
    private fun setTreatments(result: AppTreatments) {
        viewModel.input.treatments.onNext(result.l)
        viewModel.appTreatments = result
        deposit_nb_treatments_edit_text.setText(result.l.size.toString())
    }

    private fun setAlternative(result: DocumentType) {
        viewModel.input.alternativeDocumentType.onNext(result)
        deposit_alternative_document_type_edit_text.setText(result.typeLabel)
    }

    /**
     * Resets the alternative type to a default DocumentType and the identifier to an empty string,
     * both in the model and on screen. This keeps a value picked under FACTUREMEDECINEDOUCE from
     * being sent once another type is chosen.
     */
    private fun setDefaultAlternative() {
        viewModel.input.alternativeDocumentType.onNext(DocumentType())
        viewModel.input.professionalIdentifier.onNext("")
        deposit_alternative_document_type_edit_text.setText("")
        deposit_professional_identifier_edit_text.setText("")
    }

    /**
     * The beneficiary travels as a one-item treatments list, holding an AppTreatment with 0 as its
     * first argument. This replaces any treatments picked before; the field shows only the first
     * name.
     */
    private fun setBeneficiary(result: DepositBeneficiary) {
        val treatments = listOf(AppTreatment(0, result))
        viewModel.input.treatments.onNext(treatments)
        viewModel.appTreatments = AppTreatments(treatments)
        deposit_beneficiary_edit_text.setText(result.firstName)
    }


    /**
     * Order matters: the type is stored first, then the treatments and beneficiary picked for the
     * previous type are cleared, and only then are the fields shown or hidden for the new type.
     */
    private fun setDocumentType(result: DocumentType) {
        viewModel.input.documentType.onNext(result)
        viewModel.typeDoc = result
        deposit_document_edit_text.setText(result.typeLabel)
        viewModel.input.treatments.onNext(emptyList())
        viewModel.appTreatments = null
        deposit_beneficiary_edit_text.setText("")
        deposit_nb_treatments_edit_text.setText("")

        val defaultLabel = getString(R.string.nb_treatments_on_bill)

        // Must come before the visibility and constraint changes below so that they are animated.
        TransitionManager.beginDelayedTransition((deposit_form_container))

        // FACTURE and DEVIS show the treatments field with different hints. JUSTIFICATIF shows the
        // beneficiary field instead. FACTUREMEDECINEDOUCE shows treatments plus the alternative
        // fields and keeps their current values, since it skips setDefaultAlternative. Any other
        // type hides all optional fields.
        when (result.typeDoc) {
            TypeDoc.FACTURE -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.GONE)
                showTreatment(View.VISIBLE)
                deposit_nb_treatments_til.hint = defaultLabel
            }
            TypeDoc.DEVIS -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.GONE)
                showTreatment(View.VISIBLE)
                deposit_nb_treatments_til.hint = getString(R.string.nb_treatments_on_devis)
            }
            TypeDoc.JUSTIFICATIF -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.VISIBLE)
                showTreatment(View.GONE)
            }
            TypeDoc.FACTUREMEDECINEDOUCE -> {
                showAlternative(View.VISIBLE)
                showBenificiary(View.GONE)
                showTreatment(View.VISIBLE)
                deposit_nb_treatments_til.hint = defaultLabel
            }
            else -> {
                showAlternative(View.GONE)
                setDefaultAlternative()
                showBenificiary(View.GONE)
                showTreatment(View.GONE)
            }
        }
    }

    /**
     * The alternative type, the identifier and its hint text always appear and disappear together.
     */
    private fun showAlternative(i: Int) {
        deposit_alternative_document_type_til.visibility = i
        deposit_professional_identifier_til.visibility = i
        deposit_form_hint_professional_identifier.visibility = i
    }

    /**
     * When shown, the documents field is re-anchored under the beneficiary field with a 12 dp top
     * margin. When hidden, the constraints stay as they were, and the next
     * showTreatment(View.VISIBLE) re-anchors the documents field.
     */
    private fun showBenificiary(i: Int) {
        if (i == View.VISIBLE) {
            // attach the documents field below the beneficiary field
            val set = ConstraintSet()
            set.clone(deposit_form_container)
            set.connect(R.id.attached_documents_til, ConstraintSet.TOP, R.id.deposit_beneficiary_til, ConstraintSet.BOTTOM, 0)
            set.setMargin(R.id.attached_documents_til, ConstraintSet.TOP, 12.toPx().toInt())
            set.applyTo(deposit_form_container)
        }

        deposit_beneficiary_til.visibility = i
    }

    /**
     * Mirror of showBenificiary: when shown, the documents field is anchored under the treatments
     * field with the same 12 dp margin.
     */
    private fun showTreatment(i: Int) {
        if (i == View.VISIBLE) {
            // attach the documents field below the treatments field
            val set = ConstraintSet()
            set.clone(deposit_form_container)
            set.connect(R.id.attached_documents_til, ConstraintSet.TOP, R.id.deposit_nb_treatments_til, ConstraintSet.BOTTOM, 0)
            set.setMargin(R.id.attached_documents_til, ConstraintSet.TOP, 12.toPx().toInt())
            set.applyTo(deposit_form_container)
        }

        deposit_nb_treatments_til.visibility = i
    }

    /**
     * When both data and intMessage are set, the resource is formatted with data, which must be an
     * Int. For example, a %d resource with data 15 shows the text with 15 in it. When only
     * intMessage is set, the plain string is shown. When neither is set, no dialog appears but the
     * form is still unlocked.
     */
    private fun showStateError(viewState: StateError) {
        showProgress(false)
        val message = viewState.data
        val errorMessage = viewState.intMessage
        val mess: String? = if (message != null && errorMessage != null) {
            String.format(getString(errorMessage), message as Int)
        } else if (errorMessage != null) {
            getString(errorMessage)
        } else {
            null
        }

        if (mess != null) {
            AlertDialog.Builder(this)
                .setMessage(mess)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    /**
     * Enables or disables all six inputs and the send button together with the spinner's
     * visibility, so nothing can be edited or sent twice while a send is in flight.
     */
    private fun showProgress(b: Boolean) {
        if (b) {
            deposit_beneficiary_edit_text.isEnabled = false
            deposit_document_edit_text.isEnabled = false
            deposit_alternative_document_type_edit_text.isEnabled = false
            deposit_nb_treatments_edit_text.isEnabled = false
            attached_documents_edit_text.isEnabled = false
            deposit_professional_identifier_edit_text.isEnabled = false
            deposit_form_send.isEnabled = false
            deposit_form_progress.visibility = View.VISIBLE
        } else {
            deposit_beneficiary_edit_text.isEnabled = true
            deposit_document_edit_text.isEnabled = true
            deposit_alternative_document_type_edit_text.isEnabled = true
            deposit_nb_treatments_edit_text.isEnabled = true
            attached_documents_edit_text.isEnabled = true
            deposit_professional_identifier_edit_text.isEnabled = true
            deposit_form_send.isEnabled = true
            deposit_form_progress.visibility = View.GONE
        }
    }

    /**
     * errorMsg is a string resource id; error mode is turned on before the text is set so the
     * layout has room to show it.
     */
    private fun setErrorValidatingState(editText: TextInputLayout, errorMsg: Int) {
        editText.isErrorEnabled = true
        editText.error = getString(errorMsg)
    }

    /**
     * Binds the factory under the getFactoryName tag, which is where the factory passed to
     * ViewModelProviders in onCreate is looked up. provider builds a new factory on each lookup,
     * and its three arguments are resolved from Kodein by type.
     */
    override fun provideOverridingModule(): Kodein.Module {
        return Kodein.Module {
            bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                CommonDepositViewModelFactory(
                    instance(),
                    instance(),
                    instance()
                )
            }
        }
    }

    /**
     * Turning error mode off as well as nulling the text also removes the space the layout keeps
     * for an error message.
     */
    private fun TextInputLayout.disableError() {
        this.isErrorEnabled = false
        this.error = null
    }

    // converts dp to px
    private fun Number.toPx(): Float {
        // Uses the system display metrics rather than this activity's resources. For example, 12
        // at density 2.0 gives 24f, which callers truncate with toInt.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * The REQUEST_ codes key the router result listeners, and MAX_TOTAL_SIZE is the limit passed
     * to the documents screen.
     */
    companion object {
        const val REQUEST_DOCUMENT_TYPE = 2
        const val REQUEST_ALTERNATIVE_DOCUMENT_TYPE = 3
        const val REQUEST_TREATMENT = 4
        const val REQUEST_DOCUMENTS = 5
        const val REQUEST_BENEFICIARY = 6
        const val MAX_TOTAL_SIZE = 15
        private const val ARG_DEPOSIT_PARAM = "arg_deposit_param"

        /**
         * Builds the launch intent with depositParam stored under ARG_DEPOSIT_PARAM, so
         * DepositParam must fit one of Intent's putExtra overloads.
         */
        fun newInstance(context: Context, depositParam: DepositParam): Intent {
            val intent = Intent(context, CommonDepositActivity::class.java)
            intent.putExtra(ARG_DEPOSIT_PARAM, depositParam)
            return intent
        }
    }
}
