package about

import app.user.UserUseCase
import com.fenbelia.mygfp.app.common.ConnectionViewModel
import qb.f_2

class InfoViewModel (router: f_2, private val userUseCase: UserUseCase) : ConnectionViewModel(userUseCase, router), InfoViewModelInput, InfoViewModelOutput {

    /**
     * Input and output both return this same instance, so the view talks to one object.
     */
    override val input: InfoViewModelInput
        get() = this

    override val output: InfoViewModelOutput
        get() = this


    override fun openPrivacyPolicy() {
        router.e("privacy_policy_screen")
    }

    override fun openLegal() {
        router.e("legal_screen")
    }

}
