/*
 * Refreshes an expired bearer token when OkHttp reports a 401. Requests without a Bearer header
 * and the exempt paths are left alone; otherwise the refresh endpoint is called synchronously
 * through the ApiService in ValueHolder. On success the new access token, and the refresh token if
 * one came back, go into PreferenceRepository and the request is retried with the new header; a
 * null body wipes the stored session instead.
 */
package api

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import preferences.CacheKeys
import preferences.PreferenceRepository
import preferences.SessionKeys
import preferences.TokenKeys
import preferences.TokenStateKeys

class TokenAuthenticator(
        private val apiServiceHolder: ValueHolder,
        private val preferences: PreferenceRepository
) : Authenticator {

    /**
     * Matched as substrings of the encoded path, so any path containing one of these words is
     * exempt.
     */
    private val exemptPaths = listOf(
            "authentication", "refresh-token", "requests-creations", "validations-creations",
            "requests-reinitialisations")

    private fun isBearerAuth(response: Response): Boolean {
        val authHeader = response.request().header("Authorization")
        return authHeader != null && authHeader.startsWith("Bearer")
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        if (isBearerAuth(response) == false) {
            return null
        }
        // A 401 on these paths is the answer itself (e.g. a wrong password), not an expired token.
        if (exemptPaths.any { response.request().url().encodedPath().contains(it) }) return null

        // Serializes concurrent 401s so one refresh runs at a time; a waiting thread still runs
        // its own refresh once it gets the lock.
        synchronized(this){
            val builder: Request.Builder = response.request().newBuilder()

            try {
                val refreshCall = apiServiceHolder.value?.getAccessTokenObservable()
                if (refreshCall != null) {
                    // Retrofit yields a null body for a non-2xx reply, which leads to the wipe
                    // below.
                    val token = refreshCall.execute().body()
                    if (token == null) {
                        // No new token: clear the stored credentials
                        val sessionEditor = preferences.sharedPreferences.edit()
                        // Gson turns null into the text null, so each key is overwritten with that
                        // string rather than removed.
                        sessionEditor.putString(SessionKeys.key, preferences.gson.toJson(null as Any?))
                        sessionEditor.apply()

                        val cacheEditor = preferences.sharedPreferences.edit()
                        cacheEditor.putString(CacheKeys.key, preferences.gson.toJson(null as Any?))
                        cacheEditor.apply()

                        val tokenEditor = preferences.sharedPreferences.edit()
                        tokenEditor.putString(TokenKeys.key, preferences.gson.toJson(null as Any?))
                        tokenEditor.apply()

                        val stateEditor = preferences.sharedPreferences.edit()
                        stateEditor.putString(TokenStateKeys.key, preferences.gson.toJson(null as Any?))
                        stateEditor.apply()

                        return null
                    }

                    val cacheEditor = preferences.sharedPreferences.edit()
                    cacheEditor.putString(CacheKeys.key, preferences.gson.toJson(token.token))
                    cacheEditor.apply()

                    // A reply without a refresh token keeps the stored one.
                    if (token.refreshToken != null) {
                        val tokenEditor = preferences.sharedPreferences.edit()
                        tokenEditor.putString(TokenKeys.key, preferences.gson.toJson(token.refreshToken))
                        tokenEditor.apply()
                    }

                    // header() replaces the old Authorization value; if this retry also gets a
                    // 401, OkHttp calls authenticate again.
                    return builder
                            .header("Authorization", "Bearer ${token.token}")
                            .build()
                }
            } catch (error: Exception) {
                // A network or parsing failure gives up on this request but leaves stored
                // credentials untouched.
                return null
            }
        }

        return null
    }
}
