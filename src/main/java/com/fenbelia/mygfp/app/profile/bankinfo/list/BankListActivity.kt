/*
 * Screen that lists bank accounts and, after a password check, opens the upload screen for one of
 * them. The view model's viewState LiveData drives handleViewState, which pushes data, loading and
 * error flags into BankListController and then asks it to rebuild its models. Row clicks call
 * viewModel.openBankInfoUpload, and router commands reach this activity only through the navigator
 * attached between onResumeFragments and onPause. That navigator turns Back into finish and the
 * upload Forward into a PasswordValidationDialog, whose success starts BankUploadActivity for a
 * result. An OK result from that activity makes the view model retry loading.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bankform.PaymentType
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.profile.bankinfo.upload.BankUploadActivity
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.bank.BankListDto
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import password.PasswordValidationDialog
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateLoading
import app.support.StateSuccess
import app.user.UserUseCase
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider

class BankListActivity : BaseInjectActivity(), RouterProvider {

    companion object {

        /**
         * Only Back and a Forward whose screenKey equals this exact literal are acted on; any
         * other command is ignored silently.
         */
        private fun handleCommand(activity: BankListActivity, command: Command) {
            when (command) {
                is Back -> activity.finish()
                is Forward -> if (command.screenKey == " edit_profile_bank_info_upload") activity.requestPasswordValidation(
                        command
                )
            }
        }

        private fun onRetryClicked(activity: BankListActivity, view: View) {
            activity.viewModel.retry()
        }

        private fun onBackClicked(activity: BankListActivity, view: View) {
            activity.viewModel.input.onBackPressed()
        }

        /**
         * Null states from the LiveData are dropped without touching the controller.
         */
        private fun handleViewStateChange(activity: BankListActivity, viewState: StateBase?) {
            viewState?.let {
                activity.handleViewState(it)
            }
        }
    }

    /**
     * Request code for BankUploadActivity; onActivityResult matches on it to tell that result
     * apart from others.
     */
    private val requestCode = 256

    /**
     * The by-properties below read the injected router and navigator holder through these
     * delegates; navigatorCallback forwards every command to handleCommand with this activity.
     */
    private val routerLocalDelegate = injector.instance<Router>()
    private val navigatorHolderDelegate = injector.instance<NavigatorHolder>()
    private val navigatorCallback = Navigator { handleCommand(this, it) }
    private val routerLocal: Router by routerLocalDelegate
    private val navigatorHolder: NavigatorHolder by navigatorHolderDelegate

    private lateinit var viewModel: BankListViewModel
    private lateinit var controller: BankListController

    override fun getFactoryName() = "bank_list"

    /**
     * Exposes this screen's injected router through RouterProvider.
     */
    override val router: Router
        get() = routerLocal

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_list)
        // provideOverridingModule binds a BankListViewModelFactory under the same name that
        // getFactoryName returns.
        viewModel = ViewModelProviders.of(this, factory).get(BankListViewModel::class.java)
        findViewById<Toolbar>(R.id.toolbar).run {
            title = getString(R.string.bank_list_title)
            navigationIcon = ContextCompat.getDrawable(this@BankListActivity, R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackClicked(this@BankListActivity, it) }
        }
        setHeader()
        // The first lambda hands the clicked item to the view model; the second runs retry.
        controller = BankListController({ viewModel.openBankInfoUpload(it) }, { onRetryClicked(this, it) })
        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }
        viewModel.output.viewState.observe(this, Observer { handleViewStateChange(this, it) })
    }

    /**
     * Each handled branch ends in requestModelBuild; an unknown state returns before that call and
     * leaves the list as it was. For example, Loading is treated as Hidden, so the data is cleared
     * to null and loading is shown; a later Success with an empty list only sets showPlaceHolder
     * and leaves the data null.
     */
    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateSuccess<*> -> {

                val data = (state.data as BankListDto)

                if (data.list.isEmpty()) {
                    controller.showPlaceHolder = true
                } else {
                    controller.setData(data.list)
                }
                controller.setError(false)
                controller.setLoading(false)
            }
            is StateLoading -> handleViewState(StateHidden)
            is StateHidden -> {
                controller.setData(null)
                controller.setLoading(true)
            }
            is StateError -> {
                controller.setError(true)
                controller.setLoading(false)
                // intMessage is passed on as is for the controller to display.
                controller.setIntError(state.intMessage)
            }
            else -> return
        }
        controller.requestModelBuild()
    }

    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    /**
     * The navigator is attached only while the activity is resumed and is removed in onPause, so
     * this navigator handles no command while the activity is paused.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigatorCallback)
    }

    override fun onPause() {
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    /**
     * Only RESULT_OK for this screen's request code reloads the list; anything else, including a
     * cancelled upload, goes to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            viewModel.retry()
        } else super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The upload screen is opened only from onValidated; no other listener callback is given to
     * the dialog.
     */
    private fun requestPasswordValidation(command: Forward) {
        val dialog = PasswordValidationDialog(object : PasswordValidationDialog.OnValidatedListener {
            override fun onValidated() {
                openBankUpload(command)
            }
        })
        dialog.show(supportFragmentManager, "PasswordValidation")
    }

    fun openBankUpload(command: Forward) {

        // transitionData must be a BankInfoDTO, otherwise the cast throws ClassCastException; the
        // DTO and the PRESTATION payment type are passed as extras.
        val bankInfo = command.transitionData as BankInfoDTO
        val upload = Intent(this, BankUploadActivity::class.java)
        upload.putExtra("account_type", PaymentType.PRESTATION)

        upload.putExtra("bankInfo", bankInfo)
        startActivityForResult(upload, requestCode)
    }

    // The header text is split on "##"; its parts alternate between the medium and bold fonts
    private fun setHeader() {
        // The header string must split into at least five parts. With "A##B##C##D##E", A is
        // medium, B bold, C medium, D bold and E medium, and any parts past the fifth are dropped.
        // Fewer parts or a missing font throws, and the catch handles it.
        try {

            val fontBold = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val fontMedium = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)

            val text = getString(R.string.bank_list_header)
            val arr = text.split("##")
            val str = SpannableStringBuilder()


            str.append(arr[0])
            str.setSpan(
                    CustomTypefaceSpan("", fontMedium!!),
                    0,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Each later span starts at the length built so far minus the length of the part just
            // appended, so it covers only that part.
            str.append(arr[1])
            str.setSpan(
                    CustomTypefaceSpan("", fontBold!!),
                    str.length - arr[1].length,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            str.append(arr[2])
            str.setSpan(
                    CustomTypefaceSpan("", fontMedium),
                    str.length - arr[2].length,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            str.append(arr[3])
            str.setSpan(
                    CustomTypefaceSpan("", fontBold),
                    str.length - arr[3].length,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            str.append(arr[4])
            str.setSpan(
                    CustomTypefaceSpan("", fontMedium),
                    str.length - arr[4].length,
                    str.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            findViewById<TextView>(R.id.bank_list_header).text = str

        } catch (e: Exception) {
            // The fallback shows the raw header with every "##" removed and no font styling.
            val text = getString(R.string.bank_list_header)
            findViewById<TextView>(R.id.bank_list_header).text = text.replace("##", "")
        }
    }

    // Binds the view model factory under this screen's factory name
    override fun provideOverridingModule() = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider { BankListProvider(this) }
    }

    /**
     * Builds the factory from two instances that the container resolves by the constructor's
     * parameter types.
     */
    private object BankListProvider : (NoArgBindingKodein) -> BankListViewModelFactory {
        override fun invoke(provider: NoArgBindingKodein) =
                BankListViewModelFactory(provider.instance(), provider.instance())
    }
}
