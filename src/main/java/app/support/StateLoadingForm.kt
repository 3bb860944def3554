/*
 * Form loading state that may carry the form data, null by default.
 */
package app.support

data class StateLoadingForm<T>(val data: T? = null) : StateBase()
