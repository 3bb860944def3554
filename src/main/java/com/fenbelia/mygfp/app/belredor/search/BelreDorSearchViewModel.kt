package com.fenbelia.mygfp.app.belredor.search

import android.location.Location
import androidx.lifecycle.LiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import app.belredor.BelreDorInteractor
import logging.Logger
import navigation.Router
import app.support.StateBase
import app.support.StateCancelled
import app.support.StateError
import app.support.StateInvalid
import state.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import util.Optional
import app.search.SearchItem

class BelreDorSearchViewModel(
    router: Router,
    private val useCase: BelreDorInteractor,
    private val belreDorVos: List<SearchItem>
) : BaseViewModel(useCase, router), BelreDorSearchViewModelInput, BelreDorSearchViewModelOutput {

    private val professionTypes: m6.a_2<List<SearchItem>> = m6.a_2.q0(
        listOf<SearchItem>()
    )

    /**
     * Both start empty. A command built before any input has a blank postal code and is rejected
     * by validateCommand.
     */
    override val postalCode: m6.a_2<String> = m6.a_2.q0("")
    override val profession: m6.a_2<String> = m6.a_2.q0("")
    override val location: m6.b_2<Location> = m6.b_2.p0()
    override val send: m6.b_2<Unit> = m6.b_2.p0()
    val professionTypesTrigger: m6.b_2<Unit> = m6.b_2.p0()

    private val postalCodeState: androidx.lifecycle.o_2<StateBase> = androidx.lifecycle.o_2()
    private val professionTypesState: androidx.lifecycle.o_2<StateBase> = androidx.lifecycle.o_2()

    init {
        // Commands are built from postalCode and profession and triggered by send.
        // validateCommand's result decides whether fetchProfessional runs.
        addDisposable(
            t5.j_2.m(postalCode, profession) { postalCode: String, profession: String ->
                ProfessionalCommand(
                    postalCode,
                    profession
                )
            }
                .p(WhenTransformerFactory.create(send))
                .G { validateCommand(it) }
                .I { fetchProfessional(it) }
                .f0(BaseViewModel.BaseSubscriber())
        )

        addDisposable(
            location.I { fetchPostalCodeFromLocation(it) }.f0(PostalCodeSubscriber())
        )

        // Profession types are requested each time professionTypesTrigger fires, through
        // sendProfessionTypesRequest.
        addDisposable(
            t5.j_2.P(Unit)
                .p(WhenTransformerFactory.create(professionTypesTrigger))
                .I { fetchProfessionTypes() }
                .f0(ProfessionTypesSubscriber())
        )

    }

    //
    // Use case execution
    //

    /**
     * Observable that will return [StateBase] instances
     *
     * @return Observable<StateBase> Stream to observe
     */
    private fun fetchProfessionTypes(): t5.j_2<StateBase> =
        useCase.getProfessionTypes()
            .n()
            .R { professionTypesResult(it) }
            .U { professionTypesError(it) }
            .Y(StateLoading)

    /**
     * A 401 from the API disconnects before the error state is returned. The API message is kept,
     * with server_error as the fallback resource.
     */
    private fun professionTypesError(error: Throwable): StateBase {
        Logger.error(error)
        val defaultMessage = R.string.server_error
        return when (error) {
            is ApiException -> {
                if (error.apiError.statusCode != null && error.apiError.statusCode == 401) disconnect()
                StateError(
                    error.apiError.error.message,
                    error.getResId(defaultMessage)
                )
            }

            is ServiceAvailabilityException -> StateError(null, error.messageError)
            else -> StateError(null, defaultMessage)
        }
    }

    /**
     * Throws ClassCastException if the value is not a ProfessionTypeList. The result is filtered
     * against the list given at construction.
     */
    private fun professionTypesResult(optional: Optional<*>): StateBase =

        StateSuccess(useCase.filterBelreDorVo(optional.value as ProfessionTypeList, belreDorVos))

    private fun fetchPostalCodeFromLocation(location: Location): t5.j_2<StateBase> =
        useCase.getPostalCode(location)
            .n()
            .R { postalCodeResult(it) }
            .U { postalCodeError(it) }
            .Y(StateLoading)

    private fun postalCodeResult(postalCode: String): StateBase = StateSuccess(postalCode)
    /**
     * The cause is discarded. Every reverse-lookup failure shows the same message.
     */
    private fun postalCodeError(error: Throwable): StateBase =
        StateError(null, R.string.pro_finder_postal_code_reverse_error)

    /**
     * The postal code must be five characters and not blank. "75001" passes, "7500" fails, and
     * five spaces fail the blank check.
     */
    private fun validateCommand(command: ProfessionalCommand): Boolean {
        val result = command.postalCode.isNotBlank()
                && command.postalCode.length == 5
        // An invalid code is reported on viewState, keyed by SearchField.POSTAL_CODE's name, and
        // no request is made.
        if (!result) viewState.j(
            StateInvalid(
                SearchField.POSTAL_CODE.name,
                R.string.pro_finder_postal_code_error
            )
        )
        return result
    }

    private fun fetchProfessional(command: ProfessionalCommand): t5.j_2<StateBase> =
        useCase.professional(command)
            .n()
            .R { professionalResult(it) }
            .U { professionalError(it) }
            .Y(StateLoading)

    private fun professionalResult(optional: Optional<*>): StateBase {
        return StateSuccess(optional.value)
    }

    /**
     * Unlike professionTypesError, the API message is never shown. A 401 still disconnects.
     */
    private fun professionalError(error: Throwable): StateBase =
        when (error) {
            is ApiException -> {
                if (error.apiError.statusCode != null && error.apiError.statusCode == 401) disconnect()
                StateError(null, R.string.contact_support_error)
            }

            is ServiceAvailabilityException -> StateError(null, error.messageError)
            else -> StateError(null, R.string.generic_error)
        }

    /**
     * States land in postalCodeState, which getSearchState exposes. Any stream error becomes the
     * reverse-lookup message.
     */
    private inner class PostalCodeSubscriber : io.reactivex.observers.b_2<StateBase>() {
        override fun onNext(t: StateBase) {
            postalCodeState.h(t)
        }

        override fun onComplete() {
            // Noop
        }

        override fun onError(e: Throwable) {
            postalCodeState.h(StateError(null, R.string.pro_finder_postal_code_reverse_error))
        }
    }

    /**
     * States land in professionTypesState, exposed as professionTypesLiveData. A stream error
     * becomes generic_error.
     */
    private inner class ProfessionTypesSubscriber : io.reactivex.observers.b_2<StateBase>() {
        override fun onNext(t: StateBase) {
            professionTypesState.h(t)
        }

        override fun onComplete() {
            // Noop
        }

        override fun onError(e: Throwable) {
            professionTypesState.h(StateError(null, R.string.generic_error))
        }
    }

    override fun getInput(): BelreDorSearchViewModelInput = this
    override fun clearResults() {
        // This only resets viewState. showSearchForm resets postalCodeState in the same way.
        viewState.j(StateCancelled)
    }

    override fun getSearchState(): LiveData<StateBase> = postalCodeState

    override fun showSearchForm() {
        postalCodeState.j(StateCancelled)
    }

    val output: BelreDorSearchViewModelOutput
        get() = this

    val professionTypesLiveData: LiveData<StateBase>
        get() = professionTypesState

    fun sendProfessionTypesRequest() {
        professionTypesTrigger.onNext(Unit)
    }

    override fun showProfessionals(professionalList: ProfessionalList) {
        // The list is passed as the argument for the "pro_finder_list_screen" route.
        router.navigateTo("pro_finder_list_screen", professionalList)
    }


}
