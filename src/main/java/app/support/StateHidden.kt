/*
 * Singleton state without data, one of the sealed StateBase subtypes.
 */
package app.support

object StateHidden : StateBase()
