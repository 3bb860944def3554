package app.support

/**
 * Public behaviour of email validators.
 * */
interface EmailValidator {

    /**
     * Implementations decide what counts as valid; PatternEmailValidator uses a platform pattern.
     */
    fun isValid(email: String): Boolean

}
