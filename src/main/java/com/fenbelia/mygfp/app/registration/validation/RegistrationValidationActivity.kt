/*
 * Runs the second registration step: a form with ID, password and repeat-password fields whose
 * text changes and clicks flow as Rx streams into the view model. Two LiveData streams come back
 * from the view model. One renders submission results as progress, field errors and dialogs, and
 * the other decides whether the form content is shown at all. Navigation goes through a Cicerone
 * router, and its commands reach commandHandler only between onResumeFragments and onPause. An ID
 * picked on the ID screen returns through router result listener 1 and is written into the ID
 * field.
 */
package com.fenbelia.mygfp.app.registration.validation

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.CustomTypefaceSpan
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.common.RouterProvider
import com.fenbelia.mygfp.app.login.LoginActivity
import com.fenbelia.mygfp.app.registration.validation.id.RegistrationIdActivity
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_validation_registration.*
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateInvalid
import app.support.StateSuccess
import app.registration.validation.FormField
import app.registration.validation.RegistrationValidationViewModel
import app.registration.validation.RegistrationValidationViewModelFactory
import java.util.concurrent.TimeUnit

/**
 * Implements RouterProvider by exposing the injected routerLocal as router.
 */
class RegistrationValidationActivity : BaseInjectActivity(), RouterProvider {
    companion object {
        /**
         * Intent extra key that the lazy token property reads.
         */
        val TOKEN = "token"
    }

    /**
     * Tag under which provideOverridingModule binds this screen's view model factory.
     */
    override fun getFactoryName(): String {
        return "registration_validation_screen"
    }

    private val routerLocal: Router by instance()
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Read lazily from the launching intent; a missing extra becomes an empty string, which is
     * passed both to the view model factory and to the ID screen.
     */
    private val token: String by lazy { intent.getStringExtra(TOKEN) ?: "" }
    private lateinit var viewModel: RegistrationValidationViewModel

    // Handles the navigation commands issued through the router.
    private val commandHandler: Navigator =
        Navigator {
            // Only Back, Replace and Forward are handled. Replace and Forward act only for their
            // one screen key, so any other key or command does nothing.
            when (it) {
                is Back -> {
                    finish()
                }
                is Replace -> {
                    // Login is started and this activity finished, so the registration screen does
                    // not stay under login in the back stack.
                    if (it.screenKey == "login_screen") {
                        startActivity(LoginActivity.createIntent(this))
                        finish()
                    }
                }
                is Forward -> {
                    if (it.screenKey == "registration_id_screen")
                        // The token and the transition data, cast to a list of strings, are handed
                        // to the ID screen.
                        startActivity(RegistrationIdActivity.newIntent(this, 1, token, it.transitionData as List<String>))
                }
            }
        }

    /**
     * Result from router listener 1; only String results are written into the ID field, anything
     * else is ignored.
     */
    private fun restoreId(data: Any?) {
        if (data != null && data is String)
            registration_validation_id_edit_text.setText(data)
    }

    /**
     * Null values from the LiveData are skipped.
     */
    private fun onViewState(state: StateBase?) {
        state?.let { handleViewState(state) }
    }

    /**
     * Renders the submission stream, where StateHidden means a request is in flight. Errors show a
     * dialog that can't be cancelled and whose OK leads to login.
     */
    private fun handleViewState(state: StateBase) {
        when (state) {
            is StateSuccess<*> -> showSuccessDialog()

            is StateHidden -> showProgress(true)

            is StateError -> {
                showProgress(false)
                state.intMessage?.let {
                    AlertDialog.Builder(this)
                            .setMessage(it)
                            .setPositiveButton(R.string.ok) { _, _ -> onErrorOk() }
                            .setCancelable(false)
                            .show()
                }
            }

            is StateInvalid -> {
                showProgress(false)
                // The state carries the field as an enum name string; a type matching no FormField
                // name only hides progress and marks no field.
                when (state.type) {
                    FormField.ID.name -> {
                        setErrorValidatingState(registration_validation_id_till, state.error)
                    }
                    FormField.PASSWORD.name -> {
                        setErrorValidatingState(
                            registration_validation_password_til,
                            state.error
                        )
                    }
                    FormField.REPEATPASSWORD.name -> {
                        setErrorValidatingState(
                            registration_validation_password_repeat_til,
                            state.error
                        )
                    }
                }
            }
            else -> {}
        }
    }

    private val onErrorOk: () -> Unit = { viewModel.navigateToLogin() }

    /**
     * error is a string resource id, resolved here before being set on the layout.
     */
    private fun setErrorValidatingState(layout: TextInputLayout, error: Int) {
        layout.apply {
            isErrorEnabled = true
            this.error = getString(error)
        }
    }

    /**
     * The send button and field group are disabled while loading, so the form can't be sent again
     * mid-request.
     */
    private fun showProgress(status: Boolean) {
        val progress = registration_validation_progress
        if (status) {
            registration_validation_send.isEnabled = false
            registration_validation_group.isEnabled = false
            progress.visibility = View.VISIBLE
        } else {
            registration_validation_send.isEnabled = true
            registration_validation_group.isEnabled = true
            progress.visibility = View.GONE
        }
    }

    /**
     * Observer for the second stream, which controls whether the form content is visible at all.
     */
    private val viewState2: (t: StateBase?) -> Unit = { t -> t?.let { applyViewEvent(it) } }

    /**
     * Unlike handleViewState, StateHidden here hides the form content rather than showing
     * progress.
     */
    private fun applyViewEvent(viewEvent: StateBase) {
        when (viewEvent) {
            is StateSuccess<*> -> {
                setContentVisible(true)
            }
            is StateHidden -> {
                setContentVisible(false)
            }
            is StateError -> {
                registration_validation_progress.visibility = View.GONE
                viewEvent.intMessage?.let {
                    val builder = AlertDialog.Builder(this).setMessage(it)

                    // An invalid token offers only OK, which leads to login; any other error
                    // offers retry or cancel.
                    if (it == R.string.the_token_is_not_valid) {
                        builder.setPositiveButton(R.string.ok) { _, _ -> onInvalidTokenOk() }
                    } else {
                        builder.setPositiveButton(R.string.registration_id_retry) { _, _ -> onRetry() }
                        builder.setNegativeButton(R.string.cancel) { _, _ -> onCancelClicked() }
                    }

                    builder.setCancelable(false).show()
                }
            }
            else -> {}
        }
    }

    /**
     * OK on an invalid token and cancel both lead to login; retry asks the view model to try
     * again.
     */
    private val onInvalidTokenOk: () -> Unit = { viewModel.navigateToLogin() }
    private val onRetry: () -> Unit = { viewModel.retry() }
    private val onCancelClicked: () -> Unit = { viewModel.navigateToLogin() }

    /**
     * The progress indicator is hidden in both cases, visible or not.
     */
    private fun setContentVisible(status: Boolean) {
        val visibility = if (status) View.VISIBLE else View.GONE

        registration_validation_send.visibility = visibility
        registration_validation_header.visibility = visibility
        textView2.visibility = visibility
        registration_validation_group.visibility = visibility
        registration_validation_progress.visibility = View.GONE
    }

    private fun showSuccessDialog() {
        showProgress(false)
        AlertDialog.Builder(this).apply {
            setTitle(R.string.registration_success_title)
            setMessage(R.string.registration_success_body)
            setPositiveButton(R.string.ok) { _, _ -> onSuccessOk() }
            setCancelable(false)
            show()
        }
    }

    /**
     * Runs from the success dialog's only button, which can't be dismissed any other way because
     * the dialog is not cancellable.
     */
    private fun onSuccessOk() {
        viewModel.navigateToLogin()
    }

    /**
     * The view model must be obtained before the subscriptions below, because they subscribe its
     * input subjects and send.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validation_registration)
        setSupportActionBar(toolbar)
        viewModel = ViewModelProviders.of(this, factory).get(RegistrationValidationViewModel::class.java)

        toolbar.title = getString(R.string.title_registration_validation)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { onNavigateBack(it) }

        // Each field's stream clears that field's error on every change before passing the text
        // on; AutoDispose ends the subscription with scopeProvider.
        registration_validation_password_edit_text.textChanges().map { onPasswordChanged(it) }
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(viewModel.input.password)
        registration_validation_password_repeat_edit_text.textChanges().map { onPasswordRepeatChanged(it) }
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(viewModel.input.repeatPassword)
        registration_validation_id_edit_text.textChanges().map { onIdChanged(it) }
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(viewModel.input.id)
        // throttleFirst lets only the first click in each 150 ms window through, so taps at 0 ms
        // and 100 ms open the next screen once.
        registration_validation_id_edit_text.clicks().throttleFirst(150, TimeUnit.MILLISECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { onIdClicked(it) }
        // Each click first clears all three field errors through onSendClicked and then emits Unit
        // into viewModel.send.
        registration_validation_send.clicks().map { onSendClicked(it) }
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(viewModel.send)

        registration_validation_progress.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.loadingButton),
            PorterDuff.Mode.SRC_IN
        )

        // The header string is split on "##" into three slices: the middle one is bold and the
        // outer ones medium. For "A##B##C", "A" and "C" get the medium font and "B" the bold one.
        // A missing font or fewer than three slices throws, and the header falls back to the plain
        // text with the markers removed.
        try {
            val maveProBold =  ResourcesCompat.getFont(this, R.font.maven_pro_bold_2)
            val maveProMedium =  ResourcesCompat.getFont(this, R.font.maven_pro_medium_2)

            val headerText = getString(R.string.registration_header_step2)
            val regex = "##"
            val slices = headerText.split(regex)
            val header = SpannableStringBuilder()
            header.apply {
                append(slices[0])
                // Each span covers only the slice just appended, found as length minus that
                // slice's length.
                setSpan(CustomTypefaceSpan("", maveProMedium!!), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(slices[1])
                setSpan(CustomTypefaceSpan("", maveProBold!!), length -slices[1].length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                append(slices[2])
                setSpan(CustomTypefaceSpan("", maveProMedium), length - slices[2].length , length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            registration_validation_header.text = header
        } catch (e: Exception) {
            registration_validation_header.text = getString(R.string.registration_header_step2).replace("##", "")
        }

        // Key 1 is also the key removed in onDestroy, so the listener lives as long as the
        // activity.
        routerLocal.setResultListener(1) { restoreId(it) }
        // Both streams are bound to this activity's lifecycle, so they are delivered only while it
        // is started.
        viewModel.output.viewState.observe(this, this::onViewState)
        viewModel.viewState2.observe(this, viewState2)
    }

    /**
     * Back is routed through the view model instead of finishing directly; this activity finishes
     * on back only when a Back command reaches commandHandler.
     */
    override fun onBackPressed() {
        viewModel.input.onBackPressed()
    }

    private fun onNavigateBack(view: View) {
        viewModel.input.onBackPressed()
    }

    private fun onPasswordChanged(value: CharSequence): String {
        registration_validation_password_til.apply {
            isErrorEnabled = false
            this.error = null
        }
        return value.toString()
    }

    private fun onPasswordRepeatChanged(value: CharSequence): String {
        registration_validation_password_repeat_til.apply {
            isErrorEnabled = false
            this.error = null
        }
        return value.toString()
    }

    private fun onIdChanged(value: CharSequence): String {
        registration_validation_id_till.apply {
            isErrorEnabled = false
            this.error = null
        }
        return value.toString()
    }

    /**
     * Opening the ID screen is left to the view model, which issues the Forward command.
     */
    private fun onIdClicked(unit: Unit) {
        viewModel.input.navigateNext()
    }

    /**
     * Returns the same Unit so the map in onCreate keeps emitting Unit into viewModel.send.
     */
    private fun onSendClicked(unit: Unit): Unit {
        disableErrors()
        return unit
    }

    private fun disableErrors() {
        registration_validation_id_till.run {
            isErrorEnabled = false
            this.error = null
        }
        registration_validation_password_til.run {
            isErrorEnabled = false
            this.error = null
        }
        registration_validation_password_repeat_til.run {
            isErrorEnabled = false
            this.error = null
        }
    }

    override val router: Router
        get() = routerLocal

    /**
     * Removed before super.onDestroy so the router stops calling restoreId on a destroyed
     * activity.
     */
    override fun onDestroy() {
        routerLocal.removeResultListener(1)
        super.onDestroy()
    }

    // Binds the view model factory of this screen under its factory name.
    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider {
            // The two dependencies are resolved from Kodein, and the intent token is passed along
            // with them.
            RegistrationValidationViewModelFactory(instance(), instance(), token)
        }
    }

    override fun onPause() {
        // Detached here so router commands are never run against a paused activity.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached after fragments resume, pairing with the removal in onPause.
        navigatorHolder.setNavigator(commandHandler)
    }
}
