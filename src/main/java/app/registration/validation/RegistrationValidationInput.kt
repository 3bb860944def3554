package app.registration.validation

import com.fenbelia.mygfp.app.common.ViewInput
import m6.a_2

/**
 * Each field is an a_2 stream, and the view model combines all three when the form is sent.
 */
interface RegistrationValidationInput : ViewInput {
    fun navigateNext()
    fun getId(): a_2<String>
    fun getPassword(): a_2<String>
    fun getRepeatPassword(): a_2<String>
}
