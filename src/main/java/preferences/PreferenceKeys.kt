package preferences

/**
 * A name under which one value is stored in [PreferenceRepository.sharedPreferences].
 */
open class PreferenceKey(val key: String)

/** The access token. */
object CacheKeys : PreferenceKey("access_token")

/** The whole AccessToken answer of the last authentication. */
object SessionKeys : PreferenceKey("session")

/** The refresh token. */
object TokenKeys : PreferenceKey("refresh_token")

/** The state of the last token refresh. */
object TokenStateKeys : PreferenceKey("token_state")

/** The cached main user. */
object UserKeys : PreferenceKey("user")

/** The encrypted "login/password" used by fingerprint login. */
object PasswordKeys : PreferenceKey("encrypted_password")

/** The login of the last authenticated user. */
object UserNameKeys : PreferenceKey("user_name")

/** The login remembered by the login screen's checkbox. */
object RememberedLoginKeys : PreferenceKey("remembered_login")

/** The chosen language. */
object LocaleKeys : PreferenceKey("locale")
