/*
 * Detail view model for DradeTia that adds no behavior beyond BaseViewModel and exposes itself as
 * its own input.
 */
package galdetix

import com.fenbelia.mygfp.app.common.BaseViewModel
import ru.terrakok.cicerone.Router
import app.user.UserUseCase

class DradeTiaDetailViewModel(router: Router, private val useCase: UserUseCase) : BaseViewModel(useCase, router), DradeTiaDetailViewModelInput {
    override val input: DradeTiaDetailViewModelInput
        get() = this
}
