/*
 * Unauthorized state with an optional message as text or as a string resource, both null by
 * default.
 */
package app.support

import androidx.annotation.StringRes

data class StateUnauthorized(val message: String? = null, @StringRes val intMessage: Int? = null) : StateBase()
