package app.support

/**
 * Base class of all states.
 * */
sealed class StateBase
