/*
 * Shows an editable list of treatments (amount, date and beneficiary) for a deposit document, then
 * validates the list and hands it back to the calling screen. The intent supplies the deposit
 * parameters, any existing treatments and the document type, which picks the title, the row layout
 * and the add-button rule. Row callbacks change the items in the adapter's current list in place.
 * The validate menu passes that list to the view model, whose observed state either re-enables row
 * checks or exits with the list as a result. Cicerone routing reaches this screen only while the
 * navigator is attached, from resume until pause.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import app.support.StateBase
import app.support.StateError
import app.support.StateSuccess
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.deposit.beneficiary.DepositBeneficiaryActivity
import com.fenbelia.mygfp.app.deposit.common.deposit.CommonDepositActivity
import com.fenbelia.mygfp.app.deposit.common.treatment.adapter.TreatmentAdapter
import com.fenbelia.mygfp.app.deposit.common.treatment.adapter.TreatmentClickListener
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatments
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc
import com.jakewharton.rxbinding2.view.clicks
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.autoDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_treatment.*
import org.joda.time.DateTime
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward

class TreatmentActivity : BaseInjectActivity(), RouterProvider,
    TreatmentClickListener {

    companion object {
        /**
         * The same code starts the beneficiary screen and keys the result listener, so the two
         * must stay in step.
         */
        private const val REQUEST_BENEFICIARY = 1
        const val ARG_DEPOSIT_PARAM = "arg_deposit_param"
        const val ARG_TYPE_DOC = "typeDoc"
        const val ARG_TREATMENTS = "treatments"

        /**
         * Treatments may be null; the list then starts empty.
         */
        fun newInstance(context: Context, depositParam:DepositParam,
                        treatmentsParam: AppTreatments?,
                        typeDoc: TypeDoc) = Intent(context, TreatmentActivity::class.java).apply{
            putExtra(ARG_DEPOSIT_PARAM, depositParam)
            putExtra(ARG_TREATMENTS, treatmentsParam)
            putExtra(ARG_TYPE_DOC, typeDoc)
        }
    }

    private val routerLocal by injector.instance<Router>()
    private val navigatorHolder by injector.instance<NavigatorHolder>()
    private lateinit var viewModel: TreatmentViewModel

    /**
     * Only Back is acted on, by finishing the activity; Forward commands are ignored.
     */
    private val navigator = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Forward -> { }
        }
    }

    private lateinit var adapter: TreatmentAdapter

    @SuppressLint("CheckResult", "MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_treatment)
        viewModel = ViewModelProviders.of(this, factory).get(TreatmentViewModel::class.java)
        //title
        (intent.getSerializableExtra(ARG_TYPE_DOC) as? TypeDoc)?.let {
            toolbar.title =
                when (it) {
                    TypeDoc.DEVIS -> getString(R.string.nb_treatments_on_devis_title)

                    else -> getString(R.string.nb_treatments_on_bill_title)
                }
            }

        toolbar.apply{
            navigationIcon = AppCompatResources.getDrawable(this@TreatmentActivity, R.drawable.ic_arrow_back)
            // exit() reaches finish() through the navigator's Back branch, so it works only while
            // the navigator is attached.
            setNavigationOnClickListener { routerLocal.exit() }
            menu.clear()
            inflateMenu(R.menu.menu_validate)
            setOnMenuItemClickListener {  menu: MenuItem? ->
                when (menu?.itemId) {
                    // Validation sees the adapter's current list, including the in-place edits
                    // made by the row callbacks.
                    R.id.menu_validate -> viewModel.checkDatas(adapter.currentList)
                }
                // Returning true consumes every menu click, matched or not.
                true
            }
            }
        //list
        val list = intent.getSerializableExtra(ARG_TYPE_DOC) as TypeDoc
        adapter = TreatmentAdapter(this,list)

        recyclerViewTreatments.adapter=adapter
        //Data
        intent.getParcelableExtra<AppTreatments>(ARG_TREATMENTS)?.let{
            adapter.submitList(it.l)
        }
        //For add Treatment
        add_treatment.clicks()
            .throttleFirst(150, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .autoDisposable(scopeProvider)
            .subscribe {
                val currentList = adapter.currentList
                // The new item's position is the current item count, so with 2 rows it is created
                // with position 2. throttleFirst drops taps within 150 ms of an accepted one.
                val newlist = currentList.plus(AppTreatment(adapter.itemCount))
                adapter.submitList(newlist)
                updateAddTreatmentButton(newlist)
        }

        with(viewModel.output) {
            datasValidateState.observe(this@TreatmentActivity) { state->
                state?.let{
                    handleViewState(it)
                }
            }
        }
        updateAddTreatmentButton(adapter.currentList)
    }
    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateError -> {
                // Setting canCheck and rebinding every row lets the adapter show validation on all
                // items after a failed check.
                adapter.canCheck = true
                adapter.notifyDataSetChanged()
            }

            is StateSuccess<*> -> {
                // Save datas
                routerLocal.exitWithResult(CommonDepositActivity.REQUEST_TREATMENT, AppTreatments(adapter.currentList))
            }
        }
    }

    /**
     * An empty list shows the button. A single item hides it unless the type is
     * FACTUREMEDECINEDOUCE, where it is left as is. Two or more items change nothing. For example,
     * adding the first DEVIS treatment hides the button.
     */
    private fun updateAddTreatmentButton(list: List<AppTreatment>) {
        if (list.isEmpty()) add_treatment.visibility=View.VISIBLE
        else if (list.size == 1)
            when (intent.getSerializableExtra(ARG_TYPE_DOC) as TypeDoc) {
                TypeDoc.FACTUREMEDECINEDOUCE -> return
                else -> add_treatment.visibility=View.GONE
            }
    }

    override val router: Router get() = routerLocal
    override fun getFactoryName(): String = "common_deposit"

    override fun onAmoutChanged(appRecipe: AppTreatment, i: Int, amount: String) {
        // The amount is written straight into the item, and no rebind is requested.
        adapter.currentList[i].invoiceAmount = amount
    }
    @SuppressLint("RestrictedApi")
    override fun onBeneficiaryClick(appRecipe: AppTreatment, i: Int) {
        // The listener is registered right after launch. Only a DepositBeneficiary result is
        // applied, to row i, and that row is then rebound.
        startActivity(DepositBeneficiaryActivity.newInstance(this, REQUEST_BENEFICIARY,viewModel.depositParam))
        routerLocal.setResultListener(REQUEST_BENEFICIARY) { data: Any? ->
            when (data) {
                is DepositBeneficiary -> {
                    adapter.currentList[i].beneficiary = data
                    adapter.notifyItemChanged(i)
                }
            }
        }
    }

    override fun onDateClick(appRecipe: AppTreatment, i: Int) {
        // The picker opens on today's date.
        val mCalendar = Calendar.getInstance()
        val builder = SpinnerDatePickerDialogBuilder()
        builder.context(this)
            .callback { _, year, monthOfYear, dayOfMonth ->
                val mSelectedCal = Calendar.getInstance()
                mSelectedCal.set(YEAR, year)
                mSelectedCal.set(MONTH, monthOfYear)
                mSelectedCal.set(DAY_OF_MONTH, dayOfMonth)
                val dateTime = DateTime(mSelectedCal.time)
                adapter.currentList[i].invoiceDate = dateTime
                adapter.notifyItemChanged(i)
            }.spinnerTheme(R.style.DatePickerSpinner)

            .defaultDate(
                mCalendar.get(YEAR),
                mCalendar.get(MONTH),
                mCalendar.get(DAY_OF_MONTH)

            )
            .build()
            .show()
    }

    override fun onDeleteClick(appRecipe: AppTreatment, i: Int) {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.remove_treatment_title)
            setMessage(R.string.remove_treatment_description)
            setPositiveButton(R.string.yes) { _, _->


                val list = mutableListOf<AppTreatment>()
                // The list is rebuilt without row i, and positions are renumbered from zero.
                // Deleting index 1 of positions [0,1,2] leaves items with positions [0,1]. Copies
                // are submitted rather than the originals.
                var counterList =0
                for (j in 0 until adapter.currentList.size) {
                    if (j!=i){
                        val item = adapter.currentList[j].copy()
                            item.position = counterList
                            list.add(item)
                            counterList++
                    }
                }

                adapter.submitList(list)
                // Deleting down to zero items shows the add button again. Deleting down to one
                // hides it, except for FACTUREMEDECINEDOUCE.
                updateAddTreatmentButton(list)
            }
            setNegativeButton(R.string.cancel, null)
        }.show()
    }

    override fun onPause() {
        // While paused, router commands are not delivered to this activity's navigator.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // The navigator is attached only after fragments resume, matching its removal in onPause.
        navigatorHolder.setNavigator(navigator)
    }

    override fun provideOverridingModule() = Kodein.Module {
        // The factory reads the intent each time it is provided. A missing deposit parameter falls
        // back to a default DepositParam, while a missing document type makes the cast throw.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            val router = instance<Router>()
            val depositParam: DepositParam =
                intent.getParcelableExtra(ARG_DEPOSIT_PARAM) ?: DepositParam()
            val typeDoc = intent.getSerializableExtra(ARG_TYPE_DOC) as TypeDoc
            TreatmentViewModelFactory(
                router,
                depositParam,
                typeDoc
            )
        }
    }
}
