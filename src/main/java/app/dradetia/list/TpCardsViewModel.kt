/*
 * Produces the TpCards list state as StateBase values that the view observes through LiveData.
 * Each refresh call pushes onto a subject, and the chain built in init then checks contract
 * coverage. For covered users it fetches the informations and then the domains, storing the
 * domains in a field. Uncovered users get StateSuccess(TpCardsNotCovered). A failure in one
 * refresh becomes a StateError through manageError, so the subject keeps serving later refreshes.
 */
package app.dradetia.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import org.joda.time.DateTime
import ru.terrakok.cicerone.Router
import timber.log.Timber

class TpCardsViewModel(
        router: Router,
        private val useCase: UserUseCase
) : BaseViewModel(useCase, router), TpCardsViewModelInput, TpCardsViewModelOutput {

    override val input: TpCardsViewModelInput
        get() = this

    override val output: TpCardsViewModelOutput
        get() = this

    override val state: LiveData<StateBase>
        get() = stateLiveData

    /**
     * This is set by loadDomains just before the matching success state is emitted, and it stays
     * null until a domain load succeeds.
     */
    var domains: ApiTpCardsDomains? = null
        private set

    override fun refresh() {
        refreshSubject.onNext(Unit)
    }

    private val refreshSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * onError is reached only if the outer chain itself fails, because errors from each refresh
     * are already turned into states; the subscription ends after it.
     */
    private inner class StateObserver : DisposableObserver<StateBase>() {
        override fun onNext(stateBase: StateBase) {
            stateLiveData.postValue(stateBase)
        }

        override fun onError(e: Throwable) {
            stateLiveData.postValue(StateError(intMessage = R.string.server_error))
        }

        override fun onComplete() {}
    }

    private val stateLiveData: MutableLiveData<StateBase> = MutableLiveData()

    /**
     * This block must stay below refreshSubject and stateLiveData: Kotlin runs property
     * initializers and init blocks in source order, so moving it higher would find both still
     * null.
     */
    init {
        // onErrorReturn sits inside the flatMap that runs once per refresh, so a failed load ends
        // only that inner stream. StateLoading is posted once, when this subscription starts, not
        // on each refresh.
        addDisposable(refreshSubject.observeOn(AndroidSchedulers.mainThread())
                .flatMap { hasSubscribedContracts()
                .flatMap { isSubscriber ->
                    if (isSubscriber) {
                        loadInformations()
                    } else {
                        Observable.just<StateBase>(StateSuccess(TpCardsNotCovered))
                    }
                }
                .flatMap { state ->
                    val stateSuccess = state as? StateSuccess<*>
                    // Only a success carrying an informations list goes on to fetch domains;
                    // TpCardsNotCovered passes through unchanged.
                    if (stateSuccess?.data is TpCardsInformationsList) {
                        stateSuccess.data.list.loadDomains()
                    } else Observable.just(state)
                }
                .onErrorReturn(::manageError) }
                .doOnSubscribe { stateLiveData.postValue(StateLoading) }
                .subscribeWith(StateObserver()))
    }

    // Covered when a contract in family position 1 has no outgoing date or one still to come
    private fun hasSubscribedContracts(): Observable<Boolean> {
        // A contract with familyPosition 1 and an outgoing date tomorrow counts as covered, while
        // one whose date was yesterday does not. An absent Optional or a null list yields false.
        return useCase.subscribedContracts.toObservable()
                .map { contracts ->
                    if (!contracts.isPresent) false
                    else contracts.get()?.list?.any { it.familyPosition == 1 && (it.outgoingDate == null || it.outgoingDate!! > DateTime.now()) } ?: false
                }
    }

    private fun loadInformations(): Observable<StateBase> {
        return useCase.getTpCardsInformations()
                .toObservable()
                .map { informations ->
                    if (!informations.isPresent) {
                        // Throwing an absent result sends it to onErrorReturn, where manageError
                        // maps it to an error state.
                        throw ThrowableException(ThrowableError(Throwable()))
                    } else {
                        StateSuccess(TpCardsInformationsList(informations.get().dradeTiaInformations))
                    }
                }
    }

    private fun List<ApiDradeTiaInformations>.loadDomains(): Observable<StateBase> {
        return useCase.getTpCardsDomains()
                .toObservable()
                .map { domains ->
                    if (!domains.isPresent) {
                        throw ThrowableException(ThrowableError(Throwable()))
                    } else {
                        this@TpCardsViewModel.domains = domains.get()
                        // This emits the same informations list the call started from, now that
                        // the domains are stored.
                        StateSuccess(TpCardsInformationsList(this@loadDomains))
                    }
                }
    }

    private fun manageError(error: Throwable): StateBase {
        Timber.w(error)
        val defaultError = R.string.server_error
        return when (error) {
            is ApiException -> {
                // A 401 also calls disconnect(), but an error state is still returned for display.
                if (error.apiError.statusCode == 401) disconnect()
                StateError(
                        message = error.apiError.error.message,
                        intMessage = error.getResId(defaultError)
                )
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = defaultError)
        }
    }
}
