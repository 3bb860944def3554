/*
 * State holding a single integer count, as a subtype of StateBase.
 */
package app.support

data class MessageCount(val count: Int) : StateBase()
