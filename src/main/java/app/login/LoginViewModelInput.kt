/*
 * Declares what the login view sends in: Rx subjects for the identifier, password, remember-me
 * choice, fingerprint choice and login trigger, plus calls that start a fingerprint prompt or move
 * to other screens.
 */
package app.login

import androidx.biometric.BiometricPrompt
import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface LoginViewModelInput : ViewInput {

    fun getRememberMe(): PublishSubject<Boolean>

    fun getIdentifier() : BehaviorSubject<String>

    fun getPassword() : BehaviorSubject<String>

    fun getLoginCommand() : PublishSubject<Unit>

    fun navigateToRegistration()

    fun navigateToPrivacyPolicy()

    fun getUseFingerPrint(): PublishSubject<Boolean>

    fun startFingerprintLogin(promptInfo: BiometricPrompt.PromptInfo)

    fun navigateToPartnerNet()

    fun navigateToLegalScreen()

    fun navigateToBottomScreen()

    fun navigateToIntermediateRecovery()
}
