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
        // A missing key reads as the empty default, so it also yields null.
        val value = preferenceRepository.preferences().getString(UserKeys.KEY.key(), "").run {
            try {
                // Only an empty stored value is skipped; anything else goes to the parser
                if (this != null && isEmpty()) {
                    null
                } else {
                    preferenceRepository.json().fromJson<User>(this, User::class.java)
                }
            } catch (e: Exception) {
                null
            }
        }

        return value
    }

    /**
     * Each key is overwritten with the serialized form of null, not removed, so getUser still
     * hands that value to the parser. The four edits are applied separately, so they are not one
     * atomic update.
     */
    override fun clear() {
        val session: SharedPreferences.Editor = preferenceRepository.preferences().edit()
        session.putString(SessionKeys.KEY.key(), preferenceRepository.json().toJson(null))
        session.apply()

        val longString: SharedPreferences.Editor = preferenceRepository.preferences().edit()
        longString.putString(CacheKeys.KEY.key(), preferenceRepository.json().toJson(null))
        longString.apply()

        val token: SharedPreferences.Editor = preferenceRepository.preferences().edit()
        token.putString(TokenKeys.KEY.key(), preferenceRepository.json().toJson(null))
        token.apply()

        val user: SharedPreferences.Editor = preferenceRepository.preferences().edit()
        user.putString(UserKeys.KEY.key(), preferenceRepository.json().toJson(null))
        user.apply()
    }

    /**
     * Lets subclasses reach the private repository for their own keys.
     */
    protected fun getPreferenceRepository(): PreferenceRepository {
        return preferenceRepository
    }
}
