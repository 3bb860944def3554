/*
 * Turns the professional list received at construction into a short state sequence and handles
 * navigation to the map screen. During init it emits StateLoading and then StateSuccess with the
 * same list, with no loading step in between. An error state is built only if that pipeline
 * throws. Both navigation actions send the full list, and a row tap also sends the selected
 * professional.
 */
package com.fenbelia.mygfp.app.belredor.list

import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.belredor.map.ProfessionalMapVo
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.model.belredor.Professional
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import io.reactivex.Observable
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BelreDorListViewModel(
    router: Router,
    private val professionalList: ProfessionalList
) : BaseViewModel(router = router),
    BelreDorListViewModelInput {

    override val input: BelreDorListViewModelInput
        get() = this

    init {
        // This subscribes once, when the view model is created. The disposable is handed to
        // addDisposable from the base class.
        addDisposable(formatProfessional(professionalList).subscribeWith(BaseSubscriber()))
    }

    private fun formatProfessional(professionalList: ProfessionalList): Observable<StateBase> {
        // Because startWith puts StateLoading first, a subscriber always sees loading before the
        // success or error state.
        return Observable.just(professionalList)
            .map { mapToSuccessState(it) }
            .onErrorReturn { mapToErrorState(it) }
            .startWith(StateLoading)
    }

    private fun mapToSuccessState(professionalList: ProfessionalList): StateBase =
        StateSuccess(professionalList)

    private fun mapToErrorState(error: Throwable): StateBase {
        Timber.e(error)

        return if (error is ApiException) {
            // A 401 status also calls disconnect before the error state is returned. Other API
            // errors only produce the message.
            if(error.apiError.statusCode == 401) {
                disconnect()

            }
            StateError(error.apiError.error.message)
        } else {
            StateError("error api")
        }
    }

    override fun onProfessionalClick(professional: Professional) {
        router.navigateTo("pro_finder_map_screen", ProfessionalMapVo(professionalList.professionalList, professional))
    }

    override fun onMapClick() {
        router.navigateTo("pro_finder_map_screen", ProfessionalMapVo(professionalList.professionalList))
    }
}
