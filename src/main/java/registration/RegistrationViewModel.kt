/*
 * Drives registration: four BehaviorSubjects hold the latest field values and send triggers
 * submission. The init chain builds a RegistrationForm, gates it through a transformer built from
 * send, and validates it while writing StateInvalid entries into viewState. It maps valid forms to
 * a RegistrationCommand and calls userUseCase.register, emitting loading, success or error states
 * into a BaseSubscriber.
 */
package registration

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException

import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory

import app.user.UserUseCase

import app.util.formatIsoDate

import com.memoizrlabs.retrooptional.Optional

import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import org.joda.time.DateTime

import ru.terrakok.cicerone.Router

import timber.log.Timber

class RegistrationViewModel(
    router: Router,
    private val userUseCase: UserUseCase
) : BaseViewModel(userUseCase, router),
    RegistrationInput {

    /**
     * Sentinel for no date chosen: 1 January 1900 at the current time of day; the birthDate
     * subject starts with this instance and isBirthDateValid rejects it by equality.
     */
    private val defaultBirthDate = DateTime().withYear(1900).withMonthOfYear(1).withDayOfMonth(1)

    // INPUT
    private val birthDate = BehaviorSubject.createDefault(defaultBirthDate)
    private val ssNumber = BehaviorSubject.createDefault("")
    private val zipCode = BehaviorSubject.createDefault("")
    private val name = BehaviorSubject.createDefault("")
    val send = PublishSubject.create<Unit>()

    init {
        // combineLatest emits once all four subjects hold values, which their defaults give at
        // once; filter drops invalid forms without ending the stream, and flatMap merges each
        // registration's inner stream.
        Observable
                .combineLatest(birthDate, ssNumber, zipCode, name, Function4(::createForm))
                .compose(WhenTransformerFactory.create(send))
                .filter(::isFormValid)
                .map(::toCommand)
                .flatMap(::register)
                .subscribeWith(BaseSubscriber())
                .also { addDisposable(it) }
    }

    private fun createForm(birthDate: DateTime, ssNumber: String, zipCode: String, name: String) =
            RegistrationForm(name, birthDate, ssNumber, zipCode)

    private fun toCommand(form: RegistrationForm) =
            RegistrationCommand(form.surName, form.birthDate.formatIsoDate(), form.ssNumber, form.zipCode)

    private fun isBirthDateValid(command: RegistrationForm): Boolean {
        return if (command.birthDate == defaultBirthDate) {
            viewState.value = StateInvalid(type = RegistrationField.BIRTHDATE.name, error = R.string.form_should_not_be_blank)
            false
        } else true
    }

    /**
     * Each check is its own val, so all four always run with no short-circuit; each failure
     * overwrites viewState.value, so the last failing field wins. Example: empty name plus zip
     * "7500" leaves a ZIPCODE invalid_zipcode state.
     */
    private fun isFormValid(command: RegistrationForm): Boolean {

        val nameOk = command.surName.isNotEmpty().also {
            if (!it) viewState.value = StateInvalid(type = RegistrationField.NAME.name, error = R.string.form_should_not_be_blank)
        }
        val birthOk = isBirthDateValid(command)
        val zipOk = when {
            command.zipCode.isEmpty() -> {
                viewState.value = StateInvalid(type = RegistrationField.ZIPCODE.name, error = R.string.form_should_not_be_blank)
                false
            }
            // Length counts characters, not digits: "7500A" passes, "750" fails.
            command.zipCode.length != 5 -> {
                viewState.value = StateInvalid(type = RegistrationField.ZIPCODE.name, error = R.string.invalid_zipcode)
                false
            }
            else -> true
        }
        val ssOk = command.ssNumber.isNotEmpty().also {
            if (!it) viewState.value = StateInvalid(type = RegistrationField.SSNUMBER.name, error = R.string.form_should_not_be_blank)
        }

        return nameOk && birthOk && zipOk && ssOk
    }

    /**
     * startWith makes StateLoading the first emission; onErrorReturn turns a failure into an error
     * state, so the outer send stream survives a failed request.
     */
    private fun register(command: RegistrationCommand): Observable<StateBase> =
            userUseCase.register(command)
                    .toObservable()
                    .map(::toViewState)
                    .onErrorReturn(::toErrorState)
                    .startWith(StateLoading)

    private fun toViewState(opt: Optional<*>): StateBase = StateSuccess(opt.get())

    private fun toErrorState(error: Throwable): StateBase {
        Timber.e(error)

        // A 401 ApiException also calls disconnect before returning its error state; other
        // ApiExceptions carry only the API message and resource id.
        return when (error) {
            is ApiException -> {
                // If unauthorized then disconnect
                if (error.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(message = error.apiError.error.message, intMessage = error.getResId())
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.server_error)
        }
    }

    /**
     * The view model is its own input, exposing its subjects to the view.
     */
    override val input: RegistrationInput get() = this

    override fun getBirthDate() = birthDate

    override fun getSsNumber() = ssNumber

    override fun getZipCode() = zipCode

    override fun getName() = name
}
