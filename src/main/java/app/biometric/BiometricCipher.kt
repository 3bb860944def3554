package app.biometric

import androidx.biometric.BiometricPrompt
import r5.c_2
import r5.d_2
import t5.j_2

interface BiometricCipher {

    val state: KeyState

    fun encrypt(decodedPassword: String): j_2<d_2>

    fun decrypt(
        encodePassword: String,
        promptInfo: BiometricPrompt.PromptInfo,
    ): j_2<c_2>

    /**
     * resetPassword clears only the stored password; deleteKey removes only the keystore entry.
     */
    fun resetPassword()

    fun deleteKey()
}
