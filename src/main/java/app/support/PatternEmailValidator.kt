/*
 * Accepts an email only when all of it matches Android's Patterns.EMAIL_ADDRESS.
 */
package app.support

import android.util.Patterns

class PatternEmailValidator : EmailValidator {

    override fun isValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

}
