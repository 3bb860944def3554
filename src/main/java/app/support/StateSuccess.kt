package app.support

/**
 * Success state
 * */
data class StateSuccess<T>(val data: T? = null) : StateBase()
