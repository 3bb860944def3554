/*
 * Activity base that applies a locale saved as JSON in shared preferences. attachBaseContext
 * parses it with the repository's Gson and wraps the context in a configuration carrying that
 * locale and its layout direction. applyOverrideConfiguration then copies the resulting base
 * configuration while keeping the incoming uiMode.
 */
package com.fenbelia.mygfp.app.common

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale
import preferences.LocaleKeys
import preferences.PreferenceRepository

abstract class LocaleActivity : AppCompatActivity() {

    override fun attachBaseContext(base: Context) {
        val pr = PreferenceRepository.getInstance()
        if (pr != null) {
            val langJSON = pr.sharedPreferences.getString(LocaleKeys.key, "")
            val locale: Locale? = if (!(langJSON != null && langJSON.isEmpty())) {
                try {
                    pr.gson.fromJson(langJSON, Locale::class.java)
                } catch (ignored: Exception) {
                    null
                }

            } else {
                null
            }

            super.attachBaseContext(wrapContext(base, locale))
        } else {
            super.attachBaseContext(base)
        }
    }

    override fun applyOverrideConfiguration(configuration: Configuration?) {
        configuration?.let {
            val uiMode = configuration.uiMode
            configuration.setTo(baseContext.resources.configuration)
            // Puts back the night-mode bits the caller asked for, since setTo overwrote them with
            // the base values.
            configuration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(configuration)
    }

    private fun wrapContext(context: Context, newLocale: Locale?): Context {
        return newLocale?.let {
            // This changes the process-wide default locale as well as this context.
            Locale.setDefault(it)

            val configuration = Configuration().apply {
                setLocale(it)
                setLayoutDirection(it)
            }

            context.createConfigurationContext(configuration)
        } ?: context
    }
}
