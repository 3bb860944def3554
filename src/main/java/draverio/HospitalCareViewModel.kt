/*
 * Turns the hospital care request form into one submit flow. Every field is a BehaviorSubject the
 * view writes to, and init combines all sixteen into a HospitalCareRequestCommand on each change.
 * It passes commands through a transformer built from the send subject, validates them and posts
 * those that pass. Validation writes one StateInvalid per failing field to viewState, and posting
 * emits a loading state and then one success or error state, all handed to BaseSubscriber. The
 * subject order in init must match the index order in buildCommand.
 */
package draverio

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

import app.deposit.form.FormUseCase

import app.support.StateBase
import app.support.StateError
import app.support.StateInvalid
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import ru.terrakok.cicerone.Router

import java.util.regex.Pattern

/**
 * Implements its own input interface, so the view and the view model share the very same subject
 * instances.
 */
class HospitalCareViewModel(router: Router, private val useCase: FormUseCase) :
    BaseViewModel(useCase, router), HospitalCareViewModelInput {
    /**
     * These helpers use no instance state; toErrorState stays an instance method because it may
     * call disconnect.
     */
    companion object {
        // Values arrive in the order of the subjects combined in init
        private fun buildCommand(items: Array<out Any?>): HospitalCareRequestCommand {
            // Each local starts empty, so an index absent from items leaves that field as an empty
            // string.
            var beneficiaryId = ""
            var beneficiary = ""
            var patientEmail = ""
            var patientPhone = ""
            var admissionDate = ""
            var hospitalizationDuration = ""
            var hospitalizationKind = ""
            var hospitalName = ""
            var hospitalAddress = ""
            var hospitalPostalCode = ""
            var hospitalCity = ""
            var hospitalPhone = ""
            var hospitalFax = ""
            var hospitalEmail = ""
            var notes = ""
            var hospitalAddress2 = ""

            // The cast to String cannot fail while every combined source is a
            // BehaviorSubject<String>; an index above 15 matches no branch and is dropped.
            items.forEachIndexed { index, item ->
                when (index) {
                    0 -> beneficiaryId = item as String
                    1 -> beneficiary = item as String
                    2 -> patientEmail = item as String
                    3 -> patientPhone = item as String
                    4 -> admissionDate = item as String
                    5 -> hospitalizationDuration = item as String
                    6 -> hospitalizationKind = item as String
                    7 -> hospitalName = item as String
                    8 -> hospitalAddress = item as String
                    9 -> hospitalPostalCode = item as String
                    10 -> hospitalCity = item as String
                    11 -> hospitalPhone = item as String
                    12 -> hospitalFax = item as String
                    13 -> hospitalEmail = item as String
                    14 -> notes = item as String
                    15 -> hospitalAddress2 = item as String
                }
            }

            // The returned pair is destructured into first and last name, while the full
            // beneficiary string is still passed along unsplit as well.
            val (firstname, lastname) = Beneficiary.beneficiaryFirstnameAndLastName(beneficiary)

            // In the order HospitalCareRequestCommand declares its fields.
            return HospitalCareRequestCommand(
                admissionDate,
                beneficiary,
                lastname,
                firstname,
                hospitalizationKind,
                patientEmail,
                hospitalName,
                hospitalAddress,
                hospitalPostalCode,
                hospitalCity,
                hospitalPhone,
                hospitalFax,
                hospitalEmail,
                hospitalAddress2,
                hospitalizationDuration,
                patientPhone,
                notes
            )
        }

        /**
         * Ignores the value it receives and returns a new StateSuccess; postCommand maps the
         * request's success value through it.
         */
        private fun toLoadingState(it: StateSuccess<Unit>): StateBase = StateSuccess<Unit>()
    }

    /**
     * Every form subject starts with an empty string, so combineLatest in init has a value from
     * each at once and emits a first command as soon as it subscribes.
     */
    override val admissionDate: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalizationDuration: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalizationKind: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalName: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalAddress: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalAddress2: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalPostalCode: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalCity: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalPhone: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalFax: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val hospitalEmail: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    /**
     * Not declared in HospitalCareViewModelInput, so a view that holds only the input type cannot
     * write notes; it is still combined at index 14.
     */
    val notes: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * Patient fields; patientEmail is prefilled from the user's account email at the end of init.
     */
    override val beneficiaryId: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val beneficiary: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val patientEmail: BehaviorSubject<String> = BehaviorSubject.createDefault("")
    override val patientPhone: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * A PublishSubject keeps no value, so only emissions made after init has subscribed can reach
     * the pipeline.
     */
    val send: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Must stay below the subject declarations: Kotlin runs property initializers and init blocks
     * in textual order, so a subject declared after this block would still be null when combined
     * here.
     */
    init {
        addDisposable(
            Observable.combineLatest(
                listOf(
                    beneficiaryId,
                    beneficiary,
                    patientEmail,
                    patientPhone,
                    admissionDate,
                    hospitalizationDuration,
                    hospitalizationKind,
                    hospitalName,
                    hospitalAddress,
                    hospitalPostalCode,
                    hospitalCity,
                    hospitalPhone,
                    hospitalFax,
                    hospitalEmail,
                    notes,
                    hospitalAddress2
                )
            ) {
                // it is the array of latest values, where index i comes from the i-th subject in
                // the list above.
                buildCommand(it)
            }
                .compose(WhenTransformerFactory.create(send))
                .filter { validateCommand(it) }
                .flatMap { postCommand(it) }
                .subscribeWith(BaseSubscriber())
        )
        // Runs after the subscription, so the prefilled email at once produces a new combined
        // command; when getUserEmail returns null the empty default stays.
        useCase.getUserEmail()?.let { patientEmail.onNext(it) }
    }

    /**
     * Returns this same object, so writes made through input reach the subjects combined in init.
     */
    override val input: HospitalCareViewModelInput
        get() = this

    /**
     * Runs every check instead of stopping at the first failure, so each invalid field gets its
     * own StateInvalid on viewState in one pass; the Boolean result decides whether the filter
     * lets the command through to posting.
     */
    private fun validateCommand(command: HospitalCareRequestCommand): Boolean {
        when {
            // Invalid if the full string or either part from buildCommand's split is blank; this
            // block only reports, and the return statement re-tests the same condition.
            command.beneficiary.isBlank() ||
                    command.beneficiarySurname.isBlank() ||
                    command.beneficiaryFirstname.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.BENEFICIARY.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        // Email is required: blank gets the blank message, otherwise it must match the pattern,
        // compared case-insensitively.
        val isEmailValid = when {
            command.patientEmail.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.EMAIL.name,
                        R.string.form_should_not_be_blank
                    )
                )
                false
            }
            !Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)
                .matcher(command.patientEmail).find() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.EMAIL.name,
                        R.string.error_email
                    )
                )
                false
            }
            else -> true
        }

        // Patient phone is optional, so empty counts as valid; otherwise it needs exactly 10
        // characters and its second one must not be '8', e.g. 0612345678 passes and 0812345678
        // fails.
        var isPatientPhoneValid = when {
            !command.patientPhone.isNullOrEmpty() -> when {
                command.patientPhone.length != 10 -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.PHONE.name,
                            R.string.error_phone
                        )
                    )
                    false
                }
                // Indexing [1] is safe here because the length check above already required 10
                // characters.
                command.patientPhone[1] == '8' -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.PHONE.name,
                            R.string.error_phone
                        )
                    )
                    false
                }
                else -> true

            }
            else -> {
                true
            }
        }

        // An invalid hospital phone here also fails the patient phone flag
        when {
            // A valid hospital phone matches no inner branch and changes nothing; the same phone
            // is checked again below for isHospitalPhoneValid, which can set the same StateInvalid
            // a second time.
            command.hospitalPhone.isNotEmpty() -> when {
                command.hospitalPhone.length != 10 -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.HOSPITAL_PHONE.name,
                            R.string.error_phone
                        )
                    )
                    isPatientPhoneValid = false
                }
                command.hospitalPhone[1] == '8' -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.HOSPITAL_PHONE.name,
                            R.string.error_phone
                        )
                    )
                    isPatientPhoneValid = false
                }

            }
            else -> {
                // An empty hospital phone is reported as blank but leaves the flag unchanged;
                // isHospitalPhoneValid below is false for it, so the command is still rejected.
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITAL_PHONE.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }

        when {
            // Admission date, kind, name, address and city are only required to be non-blank;
            // their content is not checked.
            command.admissionDate.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.ADMISSION_DATE.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        when {
            command.hospitalizationTypeCode.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITALIZATION_KIND.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        when {
            command.hospitalName.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITAL_NAME.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        when {
            command.hospitalAddress.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITAL_ADDRESS.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }

        when {
            // Blank takes precedence over length: an empty code gets the blank message, while
            // "7500" or "750011" get invalid_zipcode.
            command.hospitalPostalCode.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITAL_POSTAL_CODE.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
            command.hospitalPostalCode.length != 5 -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITAL_POSTAL_CODE.name,
                        R.string.invalid_zipcode
                    )
                )
            }
        }

        when {
            command.hospitalCity.isBlank() -> {
                viewState.setValue(
                    StateInvalid(
                        HospitalCareField.HOSPITAL_CITY.name,
                        R.string.form_should_not_be_blank
                    )
                )
            }
        }
        // Required, unlike the fax: blank yields false without a message here, because the earlier
        // block has already reported it.
        val isHospitalPhoneValid = when {
            command.hospitalPhone.isNotBlank() -> when {
                command.hospitalPhone.length != 10 -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.HOSPITAL_PHONE.name,
                            R.string.error_phone
                        )
                    )
                    false
                }
                command.hospitalPhone[1] == '8' -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.HOSPITAL_PHONE.name,
                            R.string.error_phone
                        )
                    )
                    false
                }
                else -> true
            }
            else -> false
        }

        // Optional fax under the same rule as the phones: empty is valid, otherwise 10 characters
        // with no '8' in second place.
        val isHospitalFaxValid = when {
            !command.hospitalFax.isNullOrEmpty() -> when {
                command.hospitalFax.length != 10 -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.HOSPITAL_FAX.name,
                            R.string.error_phone
                        )
                    )
                    false
                }
                command.hospitalFax[1] == '8' -> {
                    viewState.setValue(
                        StateInvalid(
                            HospitalCareField.HOSPITAL_FAX.name,
                            R.string.error_phone
                        )
                    )
                    false
                }
                else -> true
            }
            else -> true
        }

        // Optional hospital email, tested with the same pattern as the patient email only when it
        // is non-empty.
        val isHospitalEmailValid = when {
            !command.hospitalEmail.isNullOrEmpty() ->
                when {
                    !Pattern.compile(
                        "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$",
                        Pattern.CASE_INSENSITIVE
                    ).matcher(command.hospitalEmail).find() -> {
                        viewState.setValue(
                            StateInvalid(
                                HospitalCareField.HOSPITAL_EMAIL.name,
                                R.string.error_email
                            )
                        )
                        false
                    }
                    else -> true
                }
            else -> true
        }

        // Required text fields are re-tested here instead of being kept in flags; any false value
        // makes the filter drop the command without posting it.
        return !command.beneficiary.isBlank() &&
                !command.beneficiarySurname.isBlank() &&
                !command.beneficiaryFirstname.isBlank() &&
                isPatientPhoneValid &&
                isEmailValid &&
                !command.admissionDate.isBlank() &&
                !command.hospitalizationTypeCode.isBlank() &&
                !command.hospitalName.isBlank() &&
                !command.hospitalAddress.isBlank() &&
                !command.hospitalPostalCode.isBlank() &&
                !command.hospitalCity.isBlank() &&
                isHospitalPhoneValid &&
                isHospitalFaxValid &&
                isHospitalEmailValid
    }


    /**
     * Emits StateHidden (loading) first, then one success or error state. onErrorReturn makes the
     * observable complete instead of failing, which keeps the outer flatMap alive.
     */
    private fun postCommand(
        command: HospitalCareRequestCommand
    ): Observable<StateBase> {
        // The request signals completion without a value, so toSingleDefault supplies the success
        // state that the view then receives.
        return useCase.postHospitalCareRequest(command)
            .toSingleDefault(StateSuccess<Unit>())
            .toObservable()
            .map(::toLoadingState)
            .onErrorReturn(::toErrorState)
            .startWith(StateHidden)
    }

    /**
     * Maps a failed request to a StateError that carries a string resource for its message.
     */
    private fun toErrorState(error: Throwable): StateBase {
        return when (error) {
            is ApiException -> {
                // A 401 from the API also calls disconnect, yet an error state is still returned
                // to the view.
                if (error.apiError.statusCode == 401) disconnect()
                // The message resource comes from the exception's getResId, which is given
                // server_error.
                StateError(intMessage = error.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.generic_error)
        }
    }

    /**
     * Read on every access, so it follows the current user email and is null whenever getUserEmail
     * returns null.
     */
    override val savedFormId: String?
        get() = useCase.getUserEmail()

    /**
     * Cicerone forwards to the screen registered under this key; nothing here waits for a result.
     */
    override fun openHospitalizationKindScreen() {
        router.navigateTo("hospitalization_kind_screen")
    }

    /**
     * Despite its name, this only navigates; it reads and writes none of the beneficiary subjects.
     */
    override fun onBeneficiarySelected() {
        router.navigateTo("beneficiary_list_screen")
    }
}
