/*
 * Reads tokens stored as JSON strings in shared preferences and turns them into request values for
 * subclasses. Each accessor reads preferences afresh on every call and keeps no state of its own.
 * A missing or empty entry, or a Gson parse failure, is treated as null. The refresh token lives
 * under TokenKeys, while the Authorization value comes from CacheKeys or, failing that, from
 * SessionKeys.
 */
package api

import com.fenbelia.mygfp.data.command.RefreshTokenCommand
import com.fenbelia.mygfp.data.model.token.AccessToken
import preferences.CacheKeys
import preferences.PreferenceRepository
import preferences.SessionKeys
import preferences.TokenKeys

abstract class BaseTokenProvider(private val preferenceRepository: PreferenceRepository) {

    /**
     * getString defaults to "", so an absent key and an empty value both give a command holding a
     * null refresh token. A stored value that is not a JSON string, such as an object, makes Gson
     * throw and also yields null.
     */
    protected fun getRefreshTokenCommand(): RefreshTokenCommand {
        val json = preferenceRepository.sharedPreferences.getString(TokenKeys.key, "")
        val refreshToken = if (json?.isEmpty() == true) {
            null
        } else {
            try {
                preferenceRepository.gson.fromJson(json, String::class.java)
            } catch (e: Exception) {
                null
            }
        }
        return RefreshTokenCommand(refreshToken)
    }

    /**
     * Reads the same TokenKeys entry under the same rules as getRefreshTokenCommand, but returns
     * the bare string instead of wrapping it.
     */
    protected val storedToken: String?
        get() {
            val json = preferenceRepository.sharedPreferences.getString(TokenKeys.key, "")
            return if (json?.isEmpty() == true) {
                null
            } else {
                try {
                    preferenceRepository.gson.fromJson(json, String::class.java)
                } catch (e: Exception) {
                    null
                }
            }
        }

    /**
     * Prefers a plain string under CacheKeys, then the token inside the AccessToken stored under
     * SessionKeys.
     */
    protected val bearerToken: String
        get() {
            // The SessionKeys entry holds a whole AccessToken object, and only its token field is
            // used below.
            val accessTokenJson = preferenceRepository.sharedPreferences.getString(SessionKeys.key, "")
            val accessToken = if (accessTokenJson?.isEmpty() == true) {
                null
            } else {
                try {
                    preferenceRepository.gson.fromJson(accessTokenJson, AccessToken::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            // The cached token is read first, since it holds the latest refreshed value.
            val cachedToken = run {
                val json = preferenceRepository.sharedPreferences.getString(CacheKeys.key, "")
                if (json?.isEmpty() == true) {
                    null
                } else {
                    try {
                        preferenceRepository.gson.fromJson(json, String::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
            // Example: if CacheKeys holds the JSON string "abc" and SessionKeys holds a token
            // "xyz", the result is "Bearer abc". With CacheKeys empty it is "Bearer xyz". With
            // neither present, interpolating null gives "Bearer null".
            val token = cachedToken ?: accessToken?.token
            return "Bearer $token"
        }
}
