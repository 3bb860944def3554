/*
 * Runs the login screen by binding the identifier, password, remember-me and fingerprint controls
 * to LoginViewModel inputs through Rx streams tied to scopeProvider. It renders the model's
 * outputs as prefilled fields, dialogs, a progress bar and fingerprint UI. Clicks only call
 * viewModel.input navigate methods. The Cicerone commands that reach navigatorCommandListener,
 * which is attached between onResumeFragments and onPause, become activity starts, custom tabs or
 * finish. A global layout listener, registered in onCreate and removed in onDestroy, compares the
 * window's visible frame with the root height to detect the soft keyboard and re-anchors the login
 * box with an animated constraint change.
 */
package com.fenbelia.mygfp.app.login

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.biometric.BiometricPrompt
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.github.salomonbrys.kodein.*
import com.fenbelia.mygfp.BuildConfig
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.ProportionalImageView
import com.fenbelia.mygfp.app.base.BottomNavigationActivity
import com.fenbelia.mygfp.app.common.BaseInjectActivity
import com.fenbelia.mygfp.app.dorvalor.IntermediateRecoveryActivity
import com.fenbelia.mygfp.app.registration.RegistrationActivity
import app.biometric.KeyState
import app.login.LoginViewModel
import app.login.LoginViewModelFactory
import app.support.StateBase
import app.support.StateCancelled
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.StateUnauthorized
import app.util.dpToPx
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.uber.autodispose.autoDisposable
import dev.chrisbanes.insetter.Insetter
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.commands.Back
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import timber.log.Timber

internal class LoginActivity : BaseInjectActivity() {

    /**
     * Injected through Kodein by type; the navigator is attached to it only while this activity is
     * resumed.
     */
    private val navigatorHolder: NavigatorHolder by instance()
    /**
     * Back closes this activity. Forward keys without a branch, and Replace keys other than
     * "bottom_screen", fall through and do nothing.
     */
    private val navigatorCommandListener = Navigator { command ->
        when (command) {
            is Back -> finish()
            is Forward -> {
                when (command.screenKey) {
                    "mercer_net" -> {
                        // This Forward key opens a URL from a string resource in a custom tab
                        // instead of starting an activity.
                        openCustomTab(getString(R.string.mercernet))
                    }
                    "registration_request_screen" -> {
                        startActivity(Intent(this, RegistrationActivity::class.java))
                    }
                    "privacy_policy_screen" -> {
                        // The URL is the base resource with the CMS_ID string appended directly,
                        // with no separator added, so the base must already end where the ID
                        // belongs.
                        openCustomTab(getString(R.string.about_privacy_policy_url) + getString(R.string.CMS_ID))
                    }
                    "legal_screen" -> {
                        openCustomTab(getString(R.string.login_legal_terms_url) + getString(R.string.CMS_ID))
                    }
                    "intermediate_recovery_screen" -> {
                        startActivity(Intent(this, IntermediateRecoveryActivity::class.java))
                    }
                }
            }
            is Replace -> {
                when (command.screenKey) {
                    "bottom_screen" -> {
                        // Finishing after the start keeps Back on the main screen from returning
                        // to login.
                        startActivity(Intent(this, BottomNavigationActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Assigned in onCreate before any subscription or handler reads it.
     */
    private lateinit var viewModel: LoginViewModel
    /**
     * Holds the last KeyState from getBiometricState and stays null until the first emission, so
     * the switch dialog check only triggers once Empty has arrived.
     */
    private var biometricState: KeyState? = null

    /**
     * Kept in a field so onDestroy removes the same instance that onCreate added; a fresh lambda
     * would not match.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { onGlobalLayout() }
    /**
     * Lets onGlobalLayout react only to shown/hidden transitions rather than on every layout pass.
     */
    private var keyboardShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The module from provideOverridingModule binds LoginViewModelFactory under this
        // activity's tag. ViewModelProviders keeps the same view model across configuration
        // changes.
        viewModel = ViewModelProviders.of(this, factory)[LoginViewModel::class.java]

        // Lays content out behind the system bars; the insets listeners below then deal with the
        // overlap for the scrim and background views.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        Insetter.builder().setOnApplyInsetsListener(ScrimInsetsListener()).applyToView(findViewById<View>(R.id.scrim))
        Insetter.builder().setOnApplyInsetsListener(BackgroundInsetsListener()).applyToView(findViewById<ProportionalImageView>(R.id.background))

        val progressDrawable = findViewById<ContentLoadingProgressBar>(R.id.loadingBar).indeterminateDrawable
        val color = ContextCompat.getColor(this@LoginActivity, R.color.progressBar)
        // SRC_IN keeps the drawable's alpha but replaces its colours with the resource colour.
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        // login
        findViewById<EditText>(R.id.login_identifier)
                .textChanges()
                .skipInitialValue()
                .map(CharSequence::toString)
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.getIdentifier())

        // password
        findViewById<EditText>(R.id.login_password)
                .textChanges()
                .skipInitialValue()
                .map(CharSequence::toString)
                .observeOn(AndroidSchedulers.mainThread())
                .autoDisposable(scopeProvider)
                .subscribe { onPasswordChanged(it) }

        // connect
        findViewById<TextView>(R.id.login_connection)
                .clicks()
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.getLoginCommand())

        // recovery
        findViewById<TextView>(R.id.login_recovery)
                .clicks()
                .autoDisposable(scopeProvider)
                .subscribe { onRecoveryClicked() }

        // register
        findViewById<TextView>(R.id.login_register)
                .clicks()
                .autoDisposable(scopeProvider)
                .subscribe { onRegisterClicked() }

        // legal
        findViewById<TextView>(R.id.legal_mention)
                .clicks()
                .autoDisposable(scopeProvider)
                .subscribe { onLegalClicked() }

        // privacy
        findViewById<TextView>(R.id.privacy_policy)
                .clicks()
                .autoDisposable(scopeProvider)
                .subscribe { onPrivacyPolicyClicked() }

        // importantForAutofill only exists from API 26 (O), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Disable auto-fill for login/password
            findViewById<EditText>(R.id.login_identifier).importantForAutofill = 2 // NO
            findViewById<EditText>(R.id.login_password).importantForAutofill = 2 // NO
        }

        // remember login
        findViewById<AppCompatCheckBox>(R.id.login_checkbox_remember)
                .checkedChanges()
                .skipInitialValue()
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.getRememberMe())

        // An empty optional does nothing. The identifier and remember-me subscriptions above are
        // already active, and skipInitialValue only drops the value present at subscribe time.
        // Because of that, setText and isChecked here also push the stored login and true to the
        // view model. Moving this block above those subscriptions would stop that.
        viewModel.output
                .getStoredLogin()
                .autoDisposable(scopeProvider)
                .subscribe { optionalLogin ->
                    optionalLogin.ifPresent { login ->
                        findViewById<EditText>(R.id.login_identifier).setText(login)
                        findViewById<AppCompatCheckBox>(R.id.login_checkbox_remember)
                                .isChecked = true
                    }
                }
        // The Boolean means "valid", so only false shows the empty-credentials dialog.
        viewModel.output
                .getInvalidInput()
                .autoDisposable(scopeProvider)
                .subscribe { valid ->
                    if (!valid) {
                        showEmptyCredentialsError()
                    }
                }

        // fingerprint
        findViewById<SwitchCompat>(R.id.switch_fingerprint)
                .checkedChanges()
                .skipInitialValue()
                .map { value ->
                    if (value && biometricState == KeyState.Empty) {
                        // Turning the switch on while no key exists only shows a notice. The map
                        // still returns value unchanged, so getUseFingerPrint receives true either
                        // way.
                        AlertDialog.Builder(this)
                                .setMessage(R.string.fingerprint_alert)
                                .setPositiveButton(R.string.ok, null)
                                .show()
                    }
                    value
                }
                .autoDisposable(scopeProvider)
                .subscribe(viewModel.input.getUseFingerPrint())

        // Built once and reused by both the automatic prompt on Ready and the click handler on the
        // fingerprint area.
        val pinfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.login_connect))
                .setNegativeButtonText(getString(R.string.cancel))
                .build()

        viewModel.output
                .getBiometricState()
                .observeOn(AndroidSchedulers.mainThread())
                .autoDisposable(scopeProvider)
                .subscribe { state ->
                    biometricState = state
                    when (state) {
                        KeyState.Ready -> {
                            // Setting isChecked emits through checkedChanges, so getUseFingerPrint
                            // also gets true. biometricState is already Ready at this point, so
                            // the Empty dialog is not shown.
                            findViewById<SwitchCompat>(R.id.switch_fingerprint).isChecked = true
                            applyFingerprintSpacing()
                            findViewById<ConstraintLayout>(R.id.finger_print_content).setOnClickListener { onFingerprintClicked(pinfo) }
                            findViewById<Group>(R.id.group_switch_fingerprint).visibility = View.GONE
                            findViewById<Group>(R.id.group_icon_fingerprint).visibility = View.VISIBLE
                            findViewById<ConstraintLayout>(R.id.finger_print_content).visibility = View.VISIBLE
                            // Each Ready emission starts a fingerprint prompt immediately, without
                            // waiting for a click.
                            viewModel.input.startFingerprintLogin(pinfo)
                        }
                        // Shows the enable switch in place of the icon; finger_print_content
                        // visibility is left as it was.
                        KeyState.Empty -> {
                            findViewById<Group>(R.id.group_icon_fingerprint).visibility = View.GONE
                            findViewById<Group>(R.id.group_switch_fingerprint).visibility = View.VISIBLE
                            applyFingerprintSpacing()
                        }
                        // Hides both fingerprint groups and leaves the subtitle spacing unchanged.
                        KeyState.Unavalaible -> {
                            findViewById<Group>(R.id.group_icon_fingerprint).visibility = View.GONE
                            findViewById<Group>(R.id.group_switch_fingerprint).visibility = View.GONE
                        }
                    }
                }

        // LiveData observed with this activity's lifecycle; null states are ignored.
        viewModel.viewState4.observe(this) { viewState: StateBase? ->
            viewState?.let { handleViewState(it) }
        }

        // Authentication errors come on a separate Rx stream and are shown without changing the
        // progress state.
        viewModel.output
                .stateAuthentication
                .observeOn(AndroidSchedulers.mainThread())
                .autoDisposable(scopeProvider)
                .subscribe { action ->
                    showAuthenticationError(action)
                }

        // Underlining the whole text makes these labels read as links; their taps are handled by
        // the clicks() subscriptions above.
        val legal = SpannableString(getString(R.string.login_legal_terms))
        legal.setSpan(UnderlineSpan(), 0, legal.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.legal_mention).text = legal

        val privacy = SpannableString(getString(R.string.privacy_policy))
        privacy.setSpan(UnderlineSpan(), 0, privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.privacy_policy).text = privacy

        (findViewById<View>(R.id.contentView) as CoordinatorLayout).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * The listener is removed before super so the view hierarchy can still be looked up.
     */
    override fun onDestroy() {
        (findViewById<View>(R.id.contentView) as CoordinatorLayout).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDestroy()
    }

    /**
     * StateHidden starts loading and StateCancelled ends it. On success the view model is asked to
     * navigate instead of starting the next screen here. Subtypes not listed are ignored.
     */
    private fun handleViewState(viewState: StateBase) {
        when (viewState) {
            is StateHidden -> showProgress(true)
            is StateCancelled -> showProgress(false)
            is StateSuccess<*> -> viewModel.input.navigateToBottomScreen()
            is StateError -> showFailureDialog(viewState)
            is StateUnauthorized -> showUnauthorizedDialog(viewState)
        }
    }

    private fun showProgress(show: Boolean) {
        // INVISIBLE rather than GONE keeps the form's space, so the layout does not shift while
        // loading.
        findViewById<Group>(R.id.group_login).visibility = if (show) View.INVISIBLE else View.VISIBLE

        if (show) {
            // ContentLoadingProgressBar applies its own show delay and minimum display time, so a
            // very short load may never show the bar.
            findViewById<ContentLoadingProgressBar>(R.id.loadingBar).show()
        } else {
            findViewById<ContentLoadingProgressBar>(R.id.loadingBar).hide()
        }
    }

    /**
     * The text arrives on the main thread, so the view model sees every change to the password
     * field.
     */
    private fun onPasswordChanged(text: String) {
        viewModel.input.getPassword().onNext(text)
    }

    private fun onFingerprintClicked(pinfo: BiometricPrompt.PromptInfo) {
        viewModel.input.startFingerprintLogin(pinfo)
    }

    private fun onRecoveryClicked() {
        viewModel.input.navigateToIntermediateRecovery()
    }

    private fun onRegisterClicked() {
        viewModel.input.navigateToRegistration()
    }

    private fun onLegalClicked() {
        viewModel.input.navigateToLegalScreen()
    }

    private fun onPrivacyPolicyClicked() {
        viewModel.input.navigateToPrivacyPolicy()
    }

    /**
     * The same tag keys the factory binding in provideOverridingModule.
     */
    override fun getFactoryName(): String = "login_screen"

    override fun onPause() {
        // Detaching before super means commands issued while paused are not handled by this
        // listener.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Attached after fragments resume so commands run against a restored fragment state.
        navigatorHolder.setNavigator(navigatorCommandListener)
    }

    override fun provideOverridingModule(): Kodein.Module = Kodein.Module {
        // Each instance() resolves one constructor dependency of the factory from the Kodein
        // container by type.
        bind<ViewModelProvider.Factory>(tag = getFactoryName()) with provider { LoginViewModelFactory(instance(), instance(), instance()) }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            // CLEAR_TASK with NEW_TASK clears the whole task, leaving login as its only activity;
            // CLEAR_TOP and SINGLE_TOP are added on top of that.
            return Intent(context, LoginActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    private fun openCustomTab(url: String) {
        CustomTabsIntent.Builder()
                .apply {
                    setToolbarColor(ContextCompat.getColor(this@LoginActivity, R.color.colorAccent))
                    setShowTitle(true)
                }
                .build()
                .launchUrl(this, Uri.parse(url))
    }

    /**
     * Cloning first keeps every other constraint of the layout; only the subtitle's bottom is
     * re-linked to the divider's top. The 16dp margin is converted to pixels and truncated: at
     * density 2.0 it is 32 px.
     */
    private fun applyFingerprintSpacing() {
        findViewById<ConstraintLayout>(R.id.constraintLayout).apply layout@{
            ConstraintSet().apply {
                clone(this@layout)
                connect(R.id.login_sub_title, ConstraintSet.BOTTOM, R.id.touch_id_register_divider, ConstraintSet.TOP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt())
                applyTo(this@layout)
            }
        }
    }

    private fun showEmptyCredentialsError() {
        AlertDialog.Builder(this)
                .setTitle(R.string.title_login_error_empty_password_or_login)
                .setMessage(R.string.message_login_error_empty_password_or_login)
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    private fun showFailureDialog(viewState: StateError) {
        showProgress(false)
        // With a null intMessage no dialog appears, but the progress is still hidden. Inside
        // apply, this is the message resource id passed to setMessage.
        viewState.intMessage?.apply {
            AlertDialog.Builder(this@LoginActivity)
                    .setMessage(this)
                    .setPositiveButton(R.string.ok, null)
                    .show()
        }
    }

    // Only errors are shown here; the progress state is left untouched
    private fun showAuthenticationError(viewState: StateBase) {
        if (viewState is StateError) {
            viewState.intMessage?.apply {
                AlertDialog.Builder(this@LoginActivity)
                        .setMessage(this)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            }
        }
    }

    private fun showUnauthorizedDialog(viewState: StateUnauthorized) {
        showProgress(false)
        // The build flavor name picks the dialog. Matching flavors get a fixed title and message,
        // a redirect button that calls navigateToPartnerNet and a retry button that only
        // dismisses. Other flavors show the state's message, if there is one.
        when {
            BuildConfig.FLAVOR.contains("mercer") -> {
                AlertDialog.Builder(this@LoginActivity)
                        .setTitle(R.string.mercer_unauthorized_dialog_title)
                        .setMessage(R.string.mercer_unauthorized_dialog_message)
                        .setNegativeButton(R.string.mercer_unauthorized_dialog_redirect) { _, _ ->
                            viewModel.input.navigateToPartnerNet()
                        }
                        .setPositiveButton(R.string.mercer_unauthorized_dialog_retry, null)
                        .show()
            }
            else -> {
                viewState.intMessage?.apply {
                    AlertDialog.Builder(this@LoginActivity)
                            .setMessage(this)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                }
            }
        }
    }

    private fun getNavigationBarHeight(): Int {
        // Looks up the platform dimen by name. A missing id or a lookup failure yields 0, and then
        // any positive gap in onGlobalLayout counts as a shown keyboard.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            try {
                return resources.getDimensionPixelSize(resourceId)
            } catch (e: Resources.NotFoundException) {
                Timber.e(e)
                return 0
            }

        }
        return 0
    }

    private fun onGlobalLayout() {
        val displayRectangle = Rect()

        //Retrieve the visible display frame of the window.
        (findViewById<View>(R.id.contentView) as CoordinatorLayout).getWindowVisibleDisplayFrame(displayRectangle)

        // Gap between the root bottom and the visible frame bottom. With root height 2000 and
        // visible bottom 1200, the gap is 800; that exceeds a 126 px navigation bar, so the
        // keyboard counts as shown. With bottom 1874 the gap is 126, which is not greater, so it
        // counts as hidden.
        val heightGap: Int = (findViewById<View>(R.id.contentView) as CoordinatorLayout).rootView.height - displayRectangle.bottom
        when {
            // Check if the keyboard is shown.
            heightGap > getNavigationBarHeight() && !keyboardShown -> {
                keyboardShown = true

                //Get the recovery link position on screen.
                val point = IntArray(2)
                // point[1] is the recovery link's top y in screen coordinates, read before the
                // constraints change.
                findViewById<View>(R.id.login_recovery).getLocationOnScreen(point)

                // Posted so the constraint change runs after the current layout pass rather than
                // inside the layout callback.
                Handler(Looper.getMainLooper()).post {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
                    // The margin equals the link's top minus the visible bottom. A link at 1500
                    // above a visible bottom of 1200 gives a 300 px margin, which lifts the login
                    // box by the covered height.
                    constraintSet.connect(R.id.login_box, ConstraintSet.BOTTOM, R.id.login_recovery, ConstraintSet.TOP, point[1] - displayRectangle.bottom)
                    // Starting the delayed transition before applyTo makes the constraint change
                    // animate.
                    TransitionManager.beginDelayedTransition(findViewById<View>(R.id.contentView) as CoordinatorLayout, AutoTransition())
                    constraintSet.applyTo(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
                }
            }
            // Check if the keyboard is hidden
            heightGap <= getNavigationBarHeight() && keyboardShown -> {
                keyboardShown = false
                Handler(Looper.getMainLooper()).post {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
                    // Restores the fixed 8dp margin once the keyboard is gone.
                    constraintSet.connect(R.id.login_box, ConstraintSet.BOTTOM, R.id.login_recovery, ConstraintSet.TOP, 8.dpToPx())
                    TransitionManager.beginDelayedTransition(findViewById<View>(R.id.contentView) as CoordinatorLayout, AutoTransition())
                    constraintSet.applyTo(findViewById<View>(R.id.constraintLayout) as ConstraintLayout)
                }
            }
        }
    }
}
