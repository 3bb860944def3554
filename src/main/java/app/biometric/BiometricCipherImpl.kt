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
import q5.p_2
import q5.u_2
import r5.c_2
import r5.d_2
import t5.j_2
import v1.PreferenceKeys
import v1.PreferenceRepository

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
     * Recomputed on every read. Device biometrics, a secure lock screen and a created keystore are
     * checked before the key and password.
     */
    override val state: KeyState get() {
        return if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS &&
            keyguardManager.isKeyguardSecure &&
            keyStore != null
        ) {
            if (containsKeyAlias(keyAlias)) {
                val key = PreferenceKeys.encryptedPassword
                val stored = preferenceRepository.sharedPreferences.getString(key.key, "")
                var password: Any? = null
                // An empty string skips parsing, but a stored null still reaches the serializer.
                if (stored?.isEmpty() != true) {
                    try {
                        password = preferenceRepository.serializer.h(stored, String::class.java)
                    } catch (e: Exception) {
                        // an unreadable stored value counts as no password
                    }
                }
                // A null result, including one from a failed parse, reports Empty.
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
     * init ignores the result; failures show up later through state.
     */
    private fun initKeyStore(): Boolean {
        return try {
            val instance = KeyStore.getInstance(keyStoreProvider)
            // Assigned before load, so keyStore stays non-null even if load throws. containsAlias
            // on an unloaded keystore throws KeyStoreException, which containsKeyAlias turns into
            // false.
            keyStore = instance
            // AndroidKeyStore takes no input stream; null loads the provider's existing entries.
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
     * Uses the same alias as decrypt, so only that key can read the result back.
     */
    override fun encrypt(decodedPassword: String): j_2<d_2> {
        return u_2
            .b(
                p_2.RSA,
                context,
                keyAlias,
                decodedPassword,
            )
            .e0(l6.a_2.b())
            .S(w5.a_2.a())
    }

    override fun decrypt(encodePassword: String, promptInfo: BiometricPrompt.PromptInfo): j_2<c_2> {
        return u_2
            .a(
                p_2.RSA,
                context,
                keyAlias,
                encodePassword,
                promptInfo,
            )
            .S(w5.a_2.a())
    }

    /**
     * Overwrites the entry with the serialized null instead of removing it; the keystore key is
     * kept.
     */
    override fun resetPassword() {
        val key = PreferenceKeys.encryptedPassword
        val editor = preferenceRepository.sharedPreferences.edit()
        editor.putString(key.key, preferenceRepository.serializer.r(null))
        // apply updates memory at once and writes to disk in the background.
        editor.apply()
    }

    /**
     * The stored password is kept, so state reports Empty afterwards.
     */
    override fun deleteKey() {
        try {
            keyStore!!.deleteEntry(keyAlias)
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
    }

    /**
     * Any KeyStoreException, such as one from an unloaded keystore, reads as false.
     */
    fun containsKeyAlias(alias: String) = try {
        keyStore!!.containsAlias(alias)
    } catch (e: KeyStoreException) {
        e.printStackTrace()
        false
    }
}
