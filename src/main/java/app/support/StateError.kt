/*
 * Error state with optional text, string resource or extra data, each null by default.
 */
package app.support

import androidx.annotation.StringRes

data class StateError(
    val message: String? = null,
    @StringRes val intMessage: Int? = null,
    val data: Any? = null
) : StateBase()
