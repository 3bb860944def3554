/*
 * A view model whose input and output both return the instance itself; openPrivacyPolicy and
 * openLegal each ask the router inherited from ConnectionViewModel to navigate to a fixed screen
 * key.
 */
package about

import app.user.UserUseCase
import com.fenbelia.mygfp.app.common.ConnectionViewModel
import ru.terrakok.cicerone.Router

class InfoViewModel (router: Router, private val userUseCase: UserUseCase) : ConnectionViewModel(userUseCase, router), InfoViewModelInput, InfoViewModelOutput {

    override val input: InfoViewModelInput
        get() = this

    override val output: InfoViewModelOutput
        get() = this


    override fun openPrivacyPolicy() {
        router.navigateTo("privacy_policy_screen")
    }

    override fun openLegal() {
        router.navigateTo("legal_screen")
    }

}
