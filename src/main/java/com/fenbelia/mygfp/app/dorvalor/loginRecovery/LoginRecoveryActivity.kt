/*
 * Runs a recovery form that takes a name, an ss number, a birth date and a zip code, and passes
 * each one to LoginRecoveryViewModel as the user edits it. Text fields and the send button feed
 * the view model's input streams through RxBinding, and AutoDispose ends those subscriptions with
 * scopeProvider. The view model's viewState LiveData then drives the screen: the progress spinner,
 * per-field errors, a result dialog or an error dialog. Router commands reach the Cicerone
 * navigator only between onResumeFragments and onPause, and the only command it acts on is Back,
 * which finishes the activity.
 */
package com.fenbelia.mygfp.app.dorvalor.loginRecovery

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import app.dorvalor.LoginRecoveryField
import app.dorvalor.LoginRecoveryViewModel
import app.dorvalor.LoginRecoveryViewModelFactory

import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import app.support.ValidationType

import app.user.UserUseCase

import app.util.formatIsoDate

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_login_recovery.*

import org.joda.time.DateTime

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back

import java.util.Calendar

class LoginRecoveryActivity : BaseInjectActivity(), RouterProvider {

    /**
     * provideOverridingModule binds the factory under this same name, so any change here applies
     * to that binding too.
     */
    override fun getFactoryName(): String = "id_recovery_screen"

    private val routerLocal: Router by instance()

    private val navigatorHolder: NavigatorHolder by instance()

    /**
     * Back is the only command handled; any other command the router sends has no effect here.
     */
    private val navigator = Navigator {
        when (it) {
            is Back -> finish()
        }
    }

    override val router: Router
        get() = routerLocal

    private lateinit var viewModel: LoginRecoveryViewModel

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(getFactoryName()) with provider {
            // Because this is a provider binding, each lookup builds a new factory from the
            // injected Router and UserUseCase.
            LoginRecoveryViewModelFactory(instance<Router>(), instance<UserUseCase>())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_recovery)
        viewModel = ViewModelProviders.of(this, factory).get(LoginRecoveryViewModel::class.java)

        toolbar.title = getString(R.string.login_recovery_toolbar_title)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)
        // The toolbar arrow takes the same route as the hardware back key, through the view model
        // instead of a direct finish().
        toolbar.setNavigationOnClickListener {
            viewModel.input.onBackPressed()
        }

        // Each change clears this field's error and then forwards the whole current text.
        // RxBinding's textChanges also emits the starting text as soon as it is subscribed.
        editText_login_recovery_name.textChanges()
            .map {
                login_recovery_id_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.name)

        editText_login_recovery_ss.textChanges()
            .map {
                login_recovery_ss_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.ssNumber)

        // The birth date is set only through the picker, which opens on today's date each time.
        editText_login_recovery_birthDate.clicks()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                val calendar = Calendar.getInstance()
                val dialog = SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback { view, year, monthOfYear, dayOfMonth ->
                        val dob = Calendar.getInstance()
                        // monthOfYear goes straight into Calendar.MONTH, which is zero-based, the
                        // same as the month given to defaultDate below. For example, choosing
                        // March sets 2.
                        dob.set(Calendar.YEAR, year)
                        dob.set(Calendar.MONTH, monthOfYear)
                        dob.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                        val selectedDate = DateTime(dob.time)
                        login_recovery_birthDate_til.disableError()
                        // The view model gets the formatted string, not the DateTime, and the
                        // field shows that same string. This field has no textChanges
                        // subscription, so setText does not echo back into the stream.
                        viewModel.input.birthDate.onNext(selectedDate.formatIsoDate())
                        editText_login_recovery_birthDate.setText(selectedDate.formatIsoDate())
                    }
                    .spinnerTheme(R.style.DatePickerSpinner)
                    .defaultDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .build()
                dialog.show()
            }

        editText_login_recovery_zipCode.textChanges()
            .map {
                login_recovery_zipCode_til.disableError()
                it.toString()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.input.zipCode)

        // disableErrors returns Unit, so each click emits Unit into send. Only the name and ss
        // errors are cleared first; birth date and zip code errors stay until those fields change.
        login_recovery_send.clicks()
            .map { disableErrors() }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(viewModel.send)

        login_recovery_progress.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.loadingButton), PorterDuff.Mode.SRC_IN)

        // The header string must contain two "##" markers that split it into medium, bold and
        // medium parts. For example, "Enter ##your data## below" gives "Enter " in medium, "your
        // data" in bold and " below" in medium.
        try {
            val boldFont = ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val mediumFont = ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)
            val str: String = getString(R.string.login_recovery_header)
            val strPart = str.split("##")
            val spannable = SpannableStringBuilder()
                .append(strPart[0])
                .apply {
                    // At this point the builder holds only strPart[0], so the span from 0 to
                    // length covers exactly that part.
                    setSpan(
                        CustomTypefaceSpan("", mediumFont!!),
                        0,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                .append(strPart[1])
                .apply {
                    // The start is length minus the part just appended, so the span covers only
                    // the new text and leaves earlier spans as they are.
                    setSpan(
                        CustomTypefaceSpan("", boldFont!!),
                        length - strPart[1].length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                .append(strPart[2])
                .apply {
                    setSpan(
                        CustomTypefaceSpan("", mediumFont!!),
                        length - strPart[2].length,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

            login_recovery_header.text = spannable
        } catch (e: Exception) {
            // This runs when there are fewer than two markers (strPart[2] is out of range) or when
            // a font is null (the !! throws). The header then shows plain text with the markers
            // removed.
            login_recovery_header.text = getString(R.string.login_recovery_header).replace("##", "")
        }

        viewModel.output.viewState.observe(this, Observer {
            // Null states are skipped, so the view keeps whatever it last showed.
            if (it != null) {
                handleViewState(it)
            }
        })
    }

    override fun onPause() {
        // Removing the navigator here means router commands are not run while the activity is
        // paused.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }

    override fun onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself; leaving goes
        // through the view model.
        viewModel.input.onBackPressed()
    }

    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateHidden -> {
                // StateHidden acts as the loading state: it locks the form and shows the spinner.
                showProgress(true)
            }
            is StateInvalid -> {
                handleInvalid(state)
            }
            is StateSuccess<*> -> {
                // The payload must be a RegistrationValidationType; the cast is not checked.
                showValidationDialog(state.data as RegistrationValidationType)
            }
            is StateError -> {
                // A null message id shows no dialog; it only hides the progress.
                showError(state.intMessage?.let { getString(it) })
            }
            else -> {}
        }
    }

    private fun showValidationDialog(it: RegistrationValidationType) {
        // type is compared with the localized text of ValidationType.MAIL. Any other value,
        // including an empty one, picks the paper message.
        val bodyMessage: Int = if (it.type == getString(ValidationType.MAIL.value)) {
            R.string.login_recovery_dialog_body_mail
        } else {
            R.string.login_recovery_dialog_body_paper
        }

        showProgress(false)
        AlertDialog.Builder(this)
            .setTitle(R.string.login_recovery_dialog_title)
            .setMessage(bodyMessage)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewModel.onBackPressed()
            }
            .show()
    }

    private fun showError(error: String?) {
        showProgress(false)
        error?.let { message ->
            AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show()
        }
    }

    private fun handleInvalid(errorState: StateInvalid) {
        showProgress(false)
        val type = errorState.type
        // type is matched against LoginRecoveryField enum names. An unknown name returns after the
        // progress is hidden and marks no field.
        val errorTil = when (type) {
            LoginRecoveryField.ZIPCODE.name -> login_recovery_zipCode_til
            LoginRecoveryField.BIRTHDATE.name -> login_recovery_birthDate_til
            LoginRecoveryField.SSNUMBER.name -> login_recovery_ss_til
            LoginRecoveryField.NAME.name -> login_recovery_id_til
            else -> return
        }
        // error is a string resource id, which setErrorValidatingState resolves with getString.
        errorTil.setErrorValidatingState(errorState.error)
    }

    private fun showProgress(enable: Boolean) {
        // While loading, both the send button and the field group are disabled, so the form cannot
        // be sent twice.
        if (enable) {
            with(login_recovery_send) {
                isEnabled = false
            }
            login_recovery_group.isEnabled = false
            login_recovery_progress.visibility = View.VISIBLE
        } else {
            login_recovery_send.isEnabled = true
            login_recovery_group.isEnabled = true
            login_recovery_progress.visibility = View.GONE
        }
    }

    private fun TextInputLayout.setErrorValidatingState(messageId: Int) {
        isErrorEnabled = true
        error = getString(messageId)
    }

    private fun TextInputLayout.disableError() {
        isErrorEnabled = false
        error = null
    }

    /**
     * Only the name and ss fields are reset here; the send click depends on this limited set.
     */
    private fun disableErrors() {
        login_recovery_id_til.disableError()
        login_recovery_ss_til.disableError()
    }
}
