/*
 * Lets a screen push form text into subjects and ask to move on once the login lookup has
 * succeeded.
 */
package app.registration.validation

import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface RegistrationValidationInput : ViewInput {
    fun navigateNext()
    val id: BehaviorSubject<String>
    val password: BehaviorSubject<String>
    val repeatPassword: BehaviorSubject<String>
}
