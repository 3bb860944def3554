/*
 * Form error state keeping the form data with an optional message as text or string resource.
 */
package app.support

import androidx.annotation.StringRes

data class StateErrorForm<T>(val data: T, @StringRes val intMessage: Int?, val message: String?) : StateBase()
