package preferences

import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's stored values: one SharedPreferences file, each value JSON-encoded with [gson] under a
 * [PreferenceKey].
 */
class PreferenceRepository private constructor(
    val sharedPreferences: SharedPreferences,
    val gson: Gson
) {

    companion object {
        private var instance: PreferenceRepository? = null

        /**
         * Builds the repository the application binds; later getInstance() calls return it.
         */
        fun create(sharedPreferences: SharedPreferences, gson: Gson): PreferenceRepository {
            return PreferenceRepository(sharedPreferences, gson).also { instance = it }
        }

        /**
         * Null until the application's graph has built the repository.
         */
        fun getInstance(): PreferenceRepository? = instance
    }
}
