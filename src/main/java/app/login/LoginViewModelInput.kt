package app.login

import androidx.biometric.BiometricPrompt
import com.fenbelia.mygfp.app.common.ViewInput

/**
 * Calls and streams the view drives: field values, the login trigger, toggles, and navigation.
 */
interface LoginViewModelInput : ViewInput {

    fun getRememberMe(): m6.b_2<Boolean>

    fun getIdentifier() : m6.a_2<String>

    fun getPassword() : m6.a_2<String>

    fun getLoginCommand() : m6.b_2<Unit>

    fun navigateToRegistration()

    fun navigateToPrivacyPolicy()

    fun getUseFingerPrint(): m6.b_2<Boolean>

    fun startFingerprintLogin(promptInfo: BiometricPrompt.PromptInfo)

    fun navigateToPartnerNet()

    fun navigateToLegalScreen()

    fun navigateToBottomScreen()

    fun navigateToIntermediateRecovery()
}
