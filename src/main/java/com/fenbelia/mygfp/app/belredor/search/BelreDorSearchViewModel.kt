/*
 * Backs the professional search screen through RxJava subjects that the view feeds and LiveData
 * that it observes. The postal code and profession subjects are combined into a
 * ProfessionalCommand, which is passed through a transformer built from send, then validated and
 * fetched through the interactor. A location emission starts a reverse postal-code lookup, and
 * professionTypesTrigger starts a profession-type fetch whose result is filtered against
 * belreDorVos. Each fetch yields StateHidden first and then a success or error StateBase, and
 * failures become StateError items so the long-lived streams keep running.
 */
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
import app.support.StateBase
import app.support.StateCancelled
import app.support.StateError
import app.support.StateInvalid
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.search.SearchItem
import androidx.lifecycle.MutableLiveData
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BelreDorSearchViewModel(
    router: Router,
    private val useCase: BelreDorInteractor,
    private val belreDorVos: List<SearchItem>
) : BaseViewModel(useCase, router), BelredorSearchView, SearchStateProvider {

    private val professionTypes: BehaviorSubject<List<SearchItem>> = BehaviorSubject.createDefault(
        listOf<SearchItem>()
    )

    /**
     * Both fields start with an empty string because combineLatest emits nothing until every
     * source has emitted once; an empty postal code then fails validation.
     */
    override val postalCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val profession: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Each location emission starts its own lookup, and flatMap lets overlapping lookups all
     * deliver their results.
     */
    override val location: PublishSubject<Location> = PublishSubject.create()
    override val send: PublishSubject<Unit> = PublishSubject.create()
    val professionTypesTrigger: PublishSubject<Unit> = PublishSubject.create()

    private val postalCodeState: MutableLiveData<StateBase> = MutableLiveData()
    private val professionTypesState: MutableLiveData<StateBase> = MutableLiveData()

    init {
        // Every combined command goes through validateCommand before any network call, so an
        // invalid postal code produces only a StateInvalid.
        addDisposable(
            Observable.combineLatest(postalCode, profession) { postalCode: String, profession: String ->
                ProfessionalCommand(
                    postalCode,
                    profession
                )
            }
                .compose(WhenTransformerFactory.create<ProfessionalCommand, Unit>(send))
                .filter { validateCommand(it) }
                .flatMap { fetchProfessional(it) }
                .subscribeWith(BaseSubscriber())
        )

        addDisposable(
            location.flatMap { fetchPostalCodeFromLocation(it) }.subscribeWith(PostalCodeSubscriber())
        )

        // Observable.just(Unit) supplies the item passed to the transformer built from
        // professionTypesTrigger; sendProfessionTypesRequest is the public way to emit on that
        // trigger.
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create<Unit, Unit>(professionTypesTrigger))
                .flatMap { fetchProfessionTypes() }
                .subscribeWith(ProfessionTypesSubscriber())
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
    private fun fetchProfessionTypes(): Observable<StateBase> =
        useCase.professionTypes
            .toObservable()
            .map { professionTypesResult(it) }
            .onErrorReturn { professionTypesError(it) }
            .startWith(StateHidden)

    /**
     * Logs the failure, then maps it to a StateError. API errors keep the server message along
     * with a resource id from getResId, service availability errors keep their own message, and
     * anything else falls back to server_error.
     */
    private fun professionTypesError(error: Throwable): StateBase {
        Timber.e(error)
        val defaultMessage = R.string.server_error
        return when (error) {
            is ApiException -> {
                // A 401 status calls disconnect(), and the error state is still returned
                // afterwards.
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
     * The cast runs inside map, so a value of another type throws ClassCastException, which
     * onErrorReturn converts through professionTypesError.
     */
    private fun professionTypesResult(optional: Optional<*>): StateBase =

        StateSuccess(useCase.filterBelreDorVo(optional.value as ProfessionTypeList, belreDorVos))

    private fun fetchPostalCodeFromLocation(location: Location): Observable<StateBase> =
        useCase.getPostalCodeFromLocation(location)
            .toObservable()
            .map { postalCodeResult(it) }
            .onErrorReturn { postalCodeError(it) }
            .startWith(StateHidden)

    private fun postalCodeResult(postalCode: String): StateBase = StateSuccess(postalCode)
    /**
     * The cause is dropped, so every lookup failure shows the same reverse-lookup message.
     */
    private fun postalCodeError(error: Throwable): StateBase =
        StateError(null, R.string.pro_finder_postal_code_reverse_error)

    private fun validateCommand(command: ProfessionalCommand): Boolean {
        // Example: "75001" passes, "7500" fails on length, and five spaces fail on isNotBlank. A
        // failure marks the POSTAL_CODE field invalid in viewState.
        val result = command.postalCode.isNotBlank()
                && command.postalCode.length == 5
        if (!result) viewState.setValue(
            StateInvalid(
                SearchField.POSTAL_CODE.name,
                R.string.pro_finder_postal_code_error
            )
        )
        return result
    }

    private fun fetchProfessional(command: ProfessionalCommand): Observable<StateBase> =
        useCase.getProfessionals(command)
            .toObservable()
            .map { professionalResult(it) }
            .onErrorReturn { professionalError(it) }
            .startWith(StateHidden)

    /**
     * The Optional's value is passed on without a cast or check, unlike in professionTypesResult.
     */
    private fun professionalResult(optional: Optional<*>): StateBase {
        return StateSuccess(optional.value)
    }

    /**
     * Unlike professionTypesError, this does not show the API message: API failures use
     * contact_support_error and any other failure uses generic_error.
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

    private inner class PostalCodeSubscriber : DisposableObserver<StateBase>() {
        /**
         * postValue hands the state to the main thread, so the lookup may emit on any thread.
         */
        override fun onNext(t: StateBase) {
            postalCodeState.postValue(t)
        }

        override fun onComplete() {
            // Noop
        }

        /**
         * After onError, Rx delivers nothing more to this observer, so later locations are no
         * longer looked up.
         */
        override fun onError(e: Throwable) {
            postalCodeState.postValue(StateError(null, R.string.pro_finder_postal_code_reverse_error))
        }
    }

    private inner class ProfessionTypesSubscriber : DisposableObserver<StateBase>() {
        override fun onNext(t: StateBase) {
            professionTypesState.postValue(t)
        }

        override fun onComplete() {
            // Noop
        }

        override fun onError(e: Throwable) {
            professionTypesState.postValue(StateError(null, R.string.generic_error))
        }
    }

    override val input: BelredorSearchView
        get() = this
    override fun clearResults() {
        viewState.setValue(StateCancelled)
    }

    override val searchState: LiveData<StateBase>
        get() = postalCodeState

    /**
     * setValue, unlike the subscribers' postValue, must be called on the main thread;
     * StateCancelled here resets the postal-code search state.
     */
    override fun showSearchForm() {
        postalCodeState.setValue(StateCancelled)
    }

    override val output: SearchStateProvider
        get() = this

    val professionTypesLiveData: LiveData<StateBase>
        get() = professionTypesState

    fun sendProfessionTypesRequest() {
        professionTypesTrigger.onNext(Unit)
    }

    /**
     * The list is passed to the router as the data for the "pro_finder_list_screen" key.
     */
    override fun showProfessionals(professionalList: ProfessionalList) {
        router.navigateTo("pro_finder_list_screen", professionalList)
    }


}
