package app.registration.validation

import androidx.lifecycle.u_2
import androidx.lifecycle.v_2
import app.user.UserUseCase
import qb.f_2

class RegistrationValidationViewModelFactory(
    private val router: f_2,
    private val userUseCase: UserUseCase,
    private val token: String) : v_2.b_2 {

    /**
     * The cast is unchecked, but isAssignableFrom has already confirmed T accepts this view model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : u_2?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RegistrationValidationViewModel::class.java)) {
            return RegistrationValidationViewModel(
                router,
                userUseCase,
                token
            ) as T
        } else {
            // This factory builds only RegistrationValidationViewModel; any other requested class
            // ends up here.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
