/*
 * Drives an address form: six BehaviorSubject fields feed combineLatest, which builds an
 * AddressInformation on each change. That stream is composed with WhenTransformerFactory over send
 * and filtered by validateAddress, which reports failed fields to viewState. It is then
 * flat-mapped into saveAddress, whose states reach BaseSubscriber. A second stream, composed over
 * load, fetches saved addresses and posts its states to the LiveData returned by addressState.
 * Both streams are subscribed in init before requestLoad runs.
 */
package app.address

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.address.AddressList
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class AddressFormViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val defaultCountry: String
) : BaseViewModel(userUseCase, router), AddressFormInput {

    /**
     * The view model serves as its own input, so the fields below are the subjects the view writes
     * to.
     */
    override val input: AddressFormInput
        get() = this

    /**
     * Seeded with empty strings so combineLatest can emit before every field is edited; without a
     * default it would wait until all six had emitted.
     */
    override val recipient: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val line1: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val line2: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val line3: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val city: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val zipCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * The view emits Unit here to ask for a save; it is the signal handed to
     * WhenTransformerFactory in the save stream.
     */
    val send: PublishSubject<Unit> = PublishSubject.create()

    private val load: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Holds load results only; save results go to BaseSubscriber instead.
     */
    private val state = MutableLiveData<StateBase>()

    init {
        // The lambda's parameters follow the order the subjects are listed, which must match
        // buildAddress. flatMap does not cancel earlier saves, so quick repeated sends can
        // overlap.
        addDisposable(
            Observable.combineLatest(
                recipient, line1, line2, line3, city, zipCode
            ) { recipient, line1, line2, line3, city, zipCode ->
                buildAddress(recipient, line1, line2, line3, city, zipCode)
            }.compose(WhenTransformerFactory.create(send))
                .filter(this@AddressFormViewModel::validateAddress)
                .flatMap(this@AddressFormViewModel::saveAddress)
                .subscribeWith(BaseSubscriber())
        )

        addDisposable(Observable.just(Unit)
            .compose(WhenTransformerFactory.create(load))
            .flatMap(this@AddressFormViewModel::loadAddresses)
            .subscribeWith(AddressSubscriber()))

        // Called after the load stream subscribes, because a PublishSubject drops items emitted
        // before anyone subscribes.
        requestLoad()
    }

    fun addressState(): LiveData<StateBase> {
        return state
    }

    /**
     * line2 and line3 accept null, but from the subjects they arrive as strings, empty when
     * untouched; country is always defaultCountry.
     */
    private fun buildAddress(
        recipient: String,
        line1: String,
        line2: String?,
        line3: String?,
        city: String,
        zipCode: String
    ): AddressInformation {
        return AddressInformation(
            recipient = recipient,
            line1 = line1,
            line2 = line2,
            line3 = line3,
            city = city,
            zipCode = zipCode,
            country = defaultCountry
        )
    }

    private fun loadAddresses(ignored: Unit): ObservableSource<StateBase> {
        return fetchAddresses()
    }

    /**
     * Emits StateLoading first, then one success or error state; onErrorReturn turns a failure
     * into a value so the load stream survives for later requestLoad calls.
     */
    private fun fetchAddresses(): Observable<StateBase> {
        return userUseCase.addresses
            .toObservable()
            .map { optional: Optional<AddressList> -> toLoadedState(optional) }
            .onErrorReturn { throwable: Throwable -> toLoadErrorState(throwable) }
            .startWith(StateLoading)
    }

    private fun toLoadedState(optional: Optional<AddressList>): StateBase {
        return StateSuccess(optional.value)
    }

    /**
     * A 401 ApiException also calls disconnect. ApiException keeps both the server message and a
     * resource id, ServiceAvailabilityException supplies its own id, and anything else falls back
     * to server_error.
     */
    private fun toLoadErrorState(throwable: Throwable): StateBase {
        Timber.e(throwable)
        var stateBase: StateBase
        if (throwable is ApiException) {
            if (throwable.apiError.statusCode == 401) {
                disconnect()
            }
            stateBase = StateError(
                message = throwable.apiError.error.message,
                intMessage = throwable.getResId()
            )
        } else if (throwable is ServiceAvailabilityException) {
            stateBase = StateError(intMessage = throwable.messageError)
        } else {
            stateBase = StateError(intMessage = R.string.server_error)
        }

        return stateBase
    }

    /**
     * Collects one check per required field, each a pass flag paired with the invalid state to
     * report; line2 and line3 are not checked.
     */
    private fun validateAddress(addressInformation: AddressInformation): Boolean {
        val validations: MutableList<Pair<Boolean, StateInvalid>> = ArrayList()
        validations.add(
            Pair(
                addressInformation.recipient.length > 0,
                StateInvalid(
                    AddressField.RECIPIENT.name,
                    R.string.form_should_not_be_blank
                )
            )
        )
        validations.add(
            Pair(
                addressInformation.line1.length > 0,
                StateInvalid(
                    AddressField.LINE1.name,
                    R.string.form_should_not_be_blank
                )
            )
        )
        validations.add(
            Pair(
                addressInformation.city.length > 0,
                StateInvalid(
                    AddressField.CITY.name,
                    R.string.form_should_not_be_blank
                )
            )
        )
        // A non-empty zip code needs exactly five characters, so 7500 fails with invalid_zipcode
        // and a blank one fails with the blank message; only length is checked, so ABCDE passes.
        if (addressInformation.zipCode.length > 0) {
            validations.add(
                Pair(
                    addressInformation.zipCode.length == 5,
                    StateInvalid(
                        AddressField.ZIPCODE.name,
                        R.string.invalid_zipcode
                    )
                )
            )
        } else {
            validations.add(
                Pair(
                    false,
                    StateInvalid(
                        AddressField.ZIPCODE.name,
                        R.string.form_should_not_be_blank
                    )
                )
            )
        }

        var hasError = false
        // Each failed field is reported through the base view state
        for (validation in validations) {
            // Failures are reported in list order: recipient, line1, city, then zip code.
            if (!validation.first) {
                viewState.value = validation.second
            }
        }
        // Returns false if any check failed, so filter drops the address and saveAddress is not
        // called.
        if (validations.isNotEmpty()) {
            for (validation in validations) {
                if (!validation.first) {
                    hasError = true
                    break
                }
            }
        }

        return !hasError
    }

    /**
     * Mirrors fetchAddresses: StateLoading first, then the saved address or an error state, with
     * onErrorReturn keeping the send stream alive for another attempt.
     */
    private fun saveAddress(addressInformation: AddressInformation): Observable<StateBase> {
        return userUseCase.updateAddress(addressInformation)
            .toObservable()
            .map { optional: Optional<AddressInformation> -> toSavedState(optional) }
            .onErrorReturn { throwable: Throwable -> toSaveErrorState(throwable) }
            .startWith(StateLoading)
    }

    private fun toSavedState(optional: Optional<AddressInformation>): StateBase {
        return StateSuccess(optional.value)
    }

    /**
     * Same mapping as toLoadErrorState, including disconnect on 401.
     */
    private fun toSaveErrorState(throwable: Throwable): StateBase {
        Timber.e(throwable)

        val stateBase = if (throwable is ApiException) {
            if (throwable.apiError.statusCode == 401) {
                disconnect()
            }
            StateError(
                message = throwable.apiError.error.message,
                intMessage = throwable.getResId()
            )
        } else if (throwable is ServiceAvailabilityException) {
            StateError(intMessage = throwable.messageError)
        } else {
            StateError(intMessage = R.string.server_error)
        }

        return stateBase
    }

    /**
     * postValue lets results arrive from any thread; onError only runs if the outer stream itself
     * fails, since fetch errors already become states.
     */
    private inner class AddressSubscriber : DisposableObserver<StateBase>() {
        override fun onNext(viewState: StateBase) {
            state.postValue(viewState)
        }

        override fun onError(t: Throwable) {
            state.postValue(StateError(intMessage = R.string.generic_error))
        }

        override fun onComplete() {}
    }

    /**
     * Public so the view can request further reloads.
     */
    fun requestLoad() {
        load.onNext(Unit)
    }
}
