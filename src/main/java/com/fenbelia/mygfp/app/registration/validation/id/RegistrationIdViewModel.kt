/*
 * Publishes a fixed id list as a success state at construction, then navigates through the router:
 * either making the login screen the new root, or exiting with a chosen value under the request
 * code.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import com.fenbelia.mygfp.app.common.BaseViewModel
import ru.terrakok.cicerone.Router
import app.support.StateSuccess
import app.user.UserUseCase

class RegistrationIdViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val token: String,
    private val requestCode: Int,
    private val ids: List<String>
)
    : BaseViewModel(userUseCase, router), RegistrationIdViewModelInput {

    init {
        viewState.postValue(StateSuccess(ids))
    }

    fun navigateToLogin() {
        router.newRootScreen("login_screen")
    }

    fun returnResult(simpleListVo: String) {
        router.exitWithResult(requestCode, simpleListVo)
    }

    override val input: RegistrationIdViewModelInput
        get() = this


}
