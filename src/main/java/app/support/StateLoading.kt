package app.support

/**
 * Payload-free singleton state shown while a request runs.
 */
object StateLoading : StateBase()
