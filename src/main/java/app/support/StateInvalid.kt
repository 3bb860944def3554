/*
 * Invalid state pairing a type label with the string resource of its error.
 */
package app.support

import androidx.annotation.StringRes

data class StateInvalid(val type: String, @StringRes val error: Int) : StateBase()
