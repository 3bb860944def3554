/*
 * Screen that lists beneficiaries, filtered to one member rank when the intent carries one, and
 * hands the chosen one to a view model. Kodein supplies the view model factory, built with the
 * router, the user use case and the intent's request code. The activity observes the view model's
 * view state, turns each state into flags on the Epoxy controller and then rebuilds the list.
 * Selections, retries, back presses and toolbar clicks go to the view model's input. Navigation
 * comes back as Cicerone commands, handled only while the navigator is attached between
 * onResumeFragments and onPause.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import kotlinx.android.synthetic.main.activity_type.*
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

class BeneficiaryListActivity : BaseInjectActivity(), RouterProvider {

    // Binds the view model factory under this screen's factory name.
    override fun provideOverridingModule() = Kodein.Module {
        // Without ARG_REQUEST_CODE in the intent the request code falls back to 2; both
        // createIntent functions always put one.
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
                    BeneficiaryListViewModelFactory(
                            router = instance<Router>(),
                            useCase = instance<UserUseCase>(),
                            requestCode = intent.getIntExtra(ARG_REQUEST_CODE, 2)
                    )
                }
    }

    private val routerLocal: Router by instance()
    override val router: Router get() = routerLocal

    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Turns every router command into a call to handleNavigationCommand while this navigator is
     * attached.
     */
    private val navigator = Navigator { handleNavigationCommand(it) }

    override fun getFactoryName(): String = "deposit_form_beneficiary_screen"

    private lateinit var viewModel: BeneficiaryListViewModel

    private lateinit var controller: BeneficiaryListController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_type)

        viewModel = ViewModelProviders.of(this, factory)
                .get(BeneficiaryListViewModel::class.java)

        // Only createIntentWithRank sets a title; an intent from createIntent gets the default
        // list title.
        val screenTitle = intent.getStringExtra(SCREEN_TITLE)

        if (screenTitle != null)
            toolbar.title = screenTitle
        else
            toolbar.title = getString(R.string.title_beneficiary_list)

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener(this::onNavigationClick)

        controller = BeneficiaryListController(
                View.OnClickListener(this::onRetryClick),
                object : BeneficiarySelectedCallback {
                    override fun onBeneficiarySelected(beneficiary: Beneficiary) {
                        viewModel.input.selectBeneficiary(beneficiary)
                    }
                },
                intent.getParcelableExtra(BENEFICIARY_DESIRED_RANK))

        recyclerViewType.run {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = controller.adapter
        }

        viewModel.output.viewState.observe(this, this::onViewStateChanged)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        // The navigator is removed before super.onPause, so commands are no longer handled here
        // while the screen is paused.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    private fun onViewStateChanged(state: StateBase?) {
        // A null state is ignored and causes no rebuild.
        state?.run(this::handleViewState)
    }

    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                // StateHidden is treated as loading and shows the loading row.
                controller.loading = true
            }
            is StateSuccess<*> -> {
                // The cast throws if the success data is not a BeneficiaryList; an empty list only
                // turns on the placeholder and leaves beneficiaryList as it was.
                with(state.data as BeneficiaryList) {
                    if (beneficiaryList.isEmpty())
                        controller.showPlaceHolder = true
                    else
                        controller.beneficiaryList = this
                }

                controller.loading = false
            }
            is StateError -> {
                controller.error = true
                controller.loading = false
                // A null intMessage makes the controller use its default error string.
                controller.intError = state.intMessage
            }
            else -> return
        }

        // The controller does not watch its own fields, so every handled state must request a
        // rebuild; states of other types return before this.
        controller.requestModelBuild()
    }

    override fun onBackPressed() {
        // The activity does not finish here; it finishes only when the view model's router sends
        // Back.
        viewModel.input.onBackPressed()
    }

    private fun onNavigationClick(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun onRetryClick(view: View) {
        // The error row is hidden at once, before the view model's retry sends a new state.
        controller.error = false
        controller.requestModelBuild()

        viewModel.input.retry()
    }

    private fun handleNavigationCommand(command: Command) {
        when (command) {
            is Back -> finish()
            is Replace -> {
                // Only the "login_screen" key is handled; other Replace keys and other command
                // types are ignored.
                when (command.screenKey) {
                    "login_screen" -> {
                        val loginActivityIntent = Intent(this@BeneficiaryListActivity, LoginActivity::class.java)
                                .apply {
                                    // CLEAR_TASK with NEW_TASK starts login in a fresh task and
                                    // removes every activity of the old one.
                                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                }
                        startActivity(loginActivityIntent)

                        finish()
                    }
                }
            }
        }
    }

    companion object {
        private const val BENEFICIARY_DESIRED_RANK = "desired_rank"
        private const val ARG_REQUEST_CODE = "arg_request_code"
        private const val SCREEN_TITLE = "screen_title"

        fun createIntent(context: Context, requestCode: Int) = Intent(context, BeneficiaryListActivity::class.java).apply {
            putExtra(ARG_REQUEST_CODE, requestCode)
        }

        fun createIntentWithRank(context: Context, requestCode: Int, title: String, rank: MEMBER_RANK): Intent =
                Intent(context, BeneficiaryListActivity::class.java).apply {
                    putExtra(ARG_REQUEST_CODE, requestCode)
                    putExtra(SCREEN_TITLE, title)
                    // The cast selects the Parcelable overload of putExtra, so MEMBER_RANK must
                    // implement Parcelable; onCreate reads it back with getParcelableExtra.
                    putExtra(BENEFICIARY_DESIRED_RANK, rank as Parcelable)
                }
    }
}
