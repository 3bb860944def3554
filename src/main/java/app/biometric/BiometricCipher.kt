/*
 * Contract for biometric password protection: callers read the key state, encrypt a plain
 * password, decrypt an encoded one behind a biometric prompt, and clear the stored password or
 * key.
 */
package app.biometric

import androidx.biometric.BiometricPrompt
import com.mtramin.rxfingerprint.data.AuthResult
import com.mtramin.rxfingerprint.data.EncryptionResult
import io.reactivex.Observable

interface BiometricCipher {

    val state: KeyState

    fun encrypt(decodedPassword: String): Observable<EncryptionResult>

    fun decrypt(
        encodePassword: String,
        promptInfo: BiometricPrompt.PromptInfo,
    ): Observable<AuthResult>

    fun resetPassword()

    fun deleteKey()
}
