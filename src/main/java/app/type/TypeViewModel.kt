/*
 * Offers a fixed two-item list of request types and returns the user's pick to the caller. At
 * construction it publishes one StateSuccess holding two SimpleListVo entries. selectType closes
 * the screen through the router with requestCode and the chosen ContactType.
 */
package app.type

import app.support.StateSuccess
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.simplelist.SimpleListVo
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class TypeViewModel(router: Router, private val requestCode: Int): BaseViewModel(router = router),
    TypeViewModelInput {

    init {
        addDisposable(Observable
            .just(
                SimpleListVo(R.string.request_type_request),
                SimpleListVo(R.string.request_type_claim)
            )
            .toList()
            .toObservable()
            .map { StateSuccess(it) }
            .subscribeWith(BaseSubscriber()))
    }

    override val input: TypeViewModelInput
        get() = this

    fun selectType(vo: ContactType) {
        router.exitWithResult(requestCode, vo)
    }
}
