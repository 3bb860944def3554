/*
 * Reads and wipes the signed-in user's data in shared preferences, using the repository's Gson
 * instance to convert the user to and from JSON. getUser decodes the stored user entry, clear
 * overwrites four entries, and disconnect reuses clear.
 */
package app.user.store

import android.content.SharedPreferences
import com.fenbelia.mygfp.data.model.user.User
import preferences.CacheKeys
import preferences.PreferenceRepository
import preferences.SessionKeys
import preferences.TokenKeys
import preferences.UserKeys

abstract class AbstractUserStore(private val preferenceRepository: PreferenceRepository) : UserStore {
    override fun getUser(): User? {
        // A missing key returns the empty default, so getUser returns null when no user was ever
        // stored.
        val value = preferenceRepository.sharedPreferences.getString(UserKeys.key, "").run {
            try {
                // Only an empty stored value is skipped; anything else goes to the parser
                if (this != null && isEmpty()) {
                    null
                } else {
                    preferenceRepository.gson.fromJson<User>(this, User::class.java)
                }
            } catch (e: Exception) {
                null
            }
        }

        return value
    }

    override fun clear() {
        val session: SharedPreferences.Editor = preferenceRepository.sharedPreferences.edit()
        // Gson writes null as the text null, and when getUser reads that text back it parses to a
        // null User.
        session.putString(SessionKeys.key, preferenceRepository.gson.toJson(null))
        session.apply()

        val longString: SharedPreferences.Editor = preferenceRepository.sharedPreferences.edit()
        longString.putString(CacheKeys.key, preferenceRepository.gson.toJson(null))
        longString.apply()

        val token: SharedPreferences.Editor = preferenceRepository.sharedPreferences.edit()
        token.putString(TokenKeys.key, preferenceRepository.gson.toJson(null))
        token.apply()

        val user: SharedPreferences.Editor = preferenceRepository.sharedPreferences.edit()
        user.putString(UserKeys.key, preferenceRepository.gson.toJson(null))
        user.apply()
    }

    /**
     * Ends the session: the stored tokens and the cached user are dropped.
     */
    override fun disconnect() {
        clear()
    }

    protected fun getPreferenceRepository(): PreferenceRepository {
        return preferenceRepository
    }
}
