/*
 * A Kodein module binds BiometricCipher to BiometricCipherImpl built from injected Context and
 * PreferenceRepository; getStore and StoreHolder.store both hand out this same module.
 */
package app.biometric

import android.content.Context
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.provider
import preferences.PreferenceRepository

private val store = Kodein.Module {
    bind<BiometricCipher>() with
            // A provider binding builds a new instance, and so reloads the keystore, on each
            // retrieval.
            provider {
                BiometricCipherImpl(
                    instance<Context>(),
                    instance<PreferenceRepository>(),
                )
            }
}

fun getStore(): Kodein.Module = store

/**
 * The holder the application imports the biometric bindings from.
 */
object StoreHolder {
    val store get() = getStore()
}
