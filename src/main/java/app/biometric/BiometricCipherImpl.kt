/*
 * Keeps a password encrypted under an RSA key in the Android keystore and reports whether that key
 * and a stored password are usable. The constructor loads the keystore once, and state, deleteKey
 * and containsKeyAlias all read that shared keyStore field. Encryption and decryption go through
 * RxFingerprint with the same alias, and the stored password lives in preferences as Gson JSON
 * under PasswordKeys. resetPassword clears that preference so state falls back from Ready to
 * Empty, while deleteKey removes the keystore entry itself.
 */
package app.biometric

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import com.mtramin.rxfingerprint.EncryptionMethod
import com.mtramin.rxfingerprint.RxFingerprint
import com.mtramin.rxfingerprint.data.AuthResult
import com.mtramin.rxfingerprint.data.EncryptionResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import preferences.PasswordKeys
import preferences.PreferenceRepository

class BiometricCipherImpl(
    private val context: Context,
    private val preferenceRepository: PreferenceRepository,
) : BiometricCipher {
    private val keyStoreProvider = "AndroidKeyStore"
    private val keyAlias = "KEY_STORE_ALIAS_GFP"
    private var keyStore: KeyStore? = null
    private var encryptedPassword: String? = ""
    private val biometricManager = BiometricManager.from(context)
    private val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * Reports Unavalaible unless biometrics can authenticate, the device lock is secure and the
     * keystore loaded. Otherwise it reports Ready only when the alias exists and the stored
     * preference parses to a non-null string.
     */
    override val state: KeyState get() {
        return if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS &&
            keyguardManager.isKeyguardSecure &&
            keyStore != null
        ) {
            if (containsKeyAlias(keyAlias)) {
                val key = PasswordKeys
                val stored = preferenceRepository.sharedPreferences.getString(key.key, "")
                var password: Any? = null
                // A missing or empty entry skips parsing and leaves password null, which gives
                // Empty.
                if (stored?.isEmpty() != true) {
                    try {
                        password = preferenceRepository.gson.fromJson(stored, String::class.java)
                    } catch (e: Exception) {
                        // an unreadable stored value counts as no password
                    }
                }
                if (password != null) {
                    return KeyState.Ready
                }
            }
            KeyState.Empty
        } else KeyState.Unavalaible
    }

    init {
        initKeyStore()
    }

    /**
     * Loads the keystore with no load parameter. Any of the four checked exceptions is printed and
     * turns into false, which the constructor ignores.
     */
    private fun initKeyStore(): Boolean {
        return try {
            val instance = KeyStore.getInstance(keyStoreProvider)
            keyStore = instance
            instance.load(null)
            true
        } catch (e: KeyStoreException) {
            e.printStackTrace()
            false
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            false
        } catch (e: CertificateException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The keystore work runs on the io scheduler and results arrive on the main thread.
     */
    override fun encrypt(decodedPassword: String): Observable<EncryptionResult> {
        return RxFingerprint
            .encrypt(
                EncryptionMethod.RSA,
                context,
                keyAlias,
                decodedPassword,
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Unlike encrypt, no subscribeOn is set, so only delivery is moved to the main thread.
     */
    override fun decrypt(encodePassword: String, promptInfo: BiometricPrompt.PromptInfo): Observable<AuthResult> {
        return RxFingerprint
            .decrypt(
                EncryptionMethod.RSA,
                context,
                keyAlias,
                encodePassword,
                promptInfo,
            )
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Gson writes null as the JSON text "null", which parses back to null, so state then reports
     * Empty rather than Ready.
     */
    override fun resetPassword() {
        val key = PasswordKeys
        val editor = preferenceRepository.sharedPreferences.edit()
        editor.putString(key.key, preferenceRepository.gson.toJson(null))
        editor.apply()
    }

    override fun deleteKey() {
        try {
            keyStore!!.deleteEntry(keyAlias)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
    }

    /**
     * A KeyStoreException is printed and answered as false.
     */
    fun containsKeyAlias(alias: String) = try {
        keyStore!!.containsAlias(alias)
    } catch (e: KeyStoreException) {
        e.printStackTrace()
        false
    }
}
