package app.contact2

import androidx.lifecycle.u_2
import androidx.lifecycle.v_2
import app.biometric.BiometricCipher
import app.support.EmailValidator
import app.user.UserUseCase

/**
 * Creates only ContactViewModel. Any other class throws IllegalArgumentException.
 */
class ContactViewModelFactory(
    private val router: qb.f_2,
    private val biometricUseCase: BiometricCipher,
    private val userUseCase: UserUseCase,
    private val patternMatcher: EmailValidator
) : v_2.b_2 {

    /**
     * The unchecked cast holds because isAssignableFrom is checked before the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : u_2> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ContactViewModel::class.java)) {
            return ContactViewModel(
                router, biometricUseCase,
                userUseCase, patternMatcher
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }

}
