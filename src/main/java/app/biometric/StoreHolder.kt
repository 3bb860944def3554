package app.biometric

import android.content.Context
import v1.PreferenceRepository
import w2.g_2
import w2.t_2
import y2.h_2

/**
 * Created once per file load; getStore() always returns this same instance.
 */
private val store = g_2.g_3 {
    a(object : t_2<BiometricCipher>() {}, null, null)
        .a(
            h_2(object : t_2<BiometricCipherImpl>() {}) {
                BiometricCipherImpl(
                    this.a().c(object : t_2<Context>() {}, null),
                    this.a().c(object : t_2<PreferenceRepository>() {}, null),
                )
            },
        )
}

fun getStore(): g_2.g_3 = store
