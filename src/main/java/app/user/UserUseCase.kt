/*
 * An application-facing contract that extends UserStore and combines most DradeTiaApi operations
 * with session and stored-credential handling. Remote reads and writes keep the Single<Optional>
 * shape, while login collapses to a Completable and session queries such as isLoggedIn,
 * getUserLogin and getRememberedLogin answer synchronously. Several reads are properties instead
 * of functions, and callers such as DradeTiaPreviewViewModel subscribe to them and map the
 * Optional to view states.
 */
package app.user

import app.user.store.UserStore
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.command.UpdateFamilyContactCommand
import com.fenbelia.mygfp.data.command.UpdateLoginCommand
import com.fenbelia.mygfp.data.command.UpdatePasswordCommand
import com.fenbelia.mygfp.data.model.address.AddressInformation
import com.fenbelia.mygfp.data.model.address.AddressList
import com.fenbelia.mygfp.data.model.affiliation.AffiliationList
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.dradetia.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsInformations
import com.fenbelia.mygfp.data.model.user.User
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.ResponseBody
import java.io.File

interface UserUseCase : UserStore {

    fun validateRegistration(loginUserCommand: RegistrationValidationCommand) :  Single<Optional<ResponseBody>>

    /**
     * Unlike the other calls, login returns a bare Completable with no payload type.
     */
    fun login(loginUserCommand: LoginCommand) : Completable

    /**
     * Like validateRegistration and updatePassword, this yields a raw ResponseBody, and anyone who
     * reads it must close it.
     */
    fun recoverPassword(passwordRecoveryCommand: PasswordRecoveryCommand) : Single<Optional<ResponseBody>>

    fun getAvailableLogins(token: String) : Single<Optional<AvailableLoginList>>

    fun register(registrationCommand: RegistrationCommand) :Single<Optional<RegistrationValidationType>>

    /**
     * Returns a plain Boolean, so callers can branch on it without subscribing to anything.
     */
    fun isLoggedIn() : Boolean

    /**
     * Returns nothing, so no result reports whether the session token was set.
     */
    fun setSessionToken(encodedPassword: String)

    fun clearSession()

    /**
     * contactsObservable and contactsList have identical signatures; nothing here tells them apart.
     */
    val contactsObservable : Single<Optional<ContactList>>

    val contactsList : Single<Optional<ContactList>>

    fun recoverLogin(loginRecoveryCommand: LoginRecoveryCommand) : Single<Optional<RegistrationValidationType>>

    fun initPasswordRecovery(initPasswordRecoveryCommand: InitPasswordRecoveryCommand) : Single<Optional<RegistrationValidationType>>

    val profiles : Single<Optional<ProfileList>>

    /**
     * DradeTiaPreviewViewModel reads this to decide whether the card is loaded at all.
     */
    val subscribedContracts : Single<Optional<ContractsSubscribedList>>

    /**
     * None of the three beneficiary getters take a rank or position, unlike
     * DradeTiaApi.beneficiaries.
     */
    val currentBeneficiaries : Single<Optional<BeneficiaryList>>

    val allBeneficiaries : Single<Optional<BeneficiaryList>>

    /**
     * This is a function, while currentBeneficiaries and allBeneficiaries are properties; all
     * three return the same BeneficiaryList shape.
     */
    fun getSecondaryBeneficiaries() : Single<Optional<BeneficiaryList>>

    fun contracts() : Single<Optional<ContractList>>

    fun getBanks() : Single<Optional<BankList>>

    fun updateAddress(addressCommand: AddressInformation) : Single<Optional<AddressInformation>>

    val addresses : Single<Optional<AddressList>>

    fun updatePassword(updatePasswordCommand: UpdatePasswordCommand): Single<Optional<ResponseBody>>

    fun updateLogin(updateLoginCommand: UpdateLoginCommand) : Single<Optional<UpdateLoginCommand>>

    /**
     * Unlike clearSession, which returns nothing, logout yields a Single carrying a ResponseBody
     * that must be closed if read.
     */
    fun logout() : Single<Optional<ResponseBody>>

    /**
     * Returns its answer through Single, while isPasswordValid returns a plain Boolean.
     */
    fun checkPassword(password: String): Single<Optional<Boolean>>

    fun updateFamilyContact(updateFamilyContactCommand: UpdateFamilyContactCommand) : Single<Optional<UpdateFamilyContactCommand>>

    /**
     * Yields a single User, whereas the profiles property yields a ProfileList.
     */
    fun profile() : Single<Optional<User>>

    fun isPasswordValid(pass: String) : Boolean

    /**
     * The encrypted credentials stored by setSessionToken, or null.
     */
    fun getUserLogin() : String?

    val currentUserName : String?

    fun setUserName(login: String)

    /**
     * saveRememberedLogin, getRememberedLogin and clearRememberedLogin work as a set; the getter's
     * result is nullable, so callers must handle the case where nothing was saved.
     */
    fun saveRememberedLogin(login: String)

    fun getRememberedLogin() : String?

    fun clearRememberedLogin()

    /**
     * clearStoredCredentials, clearUser, clearSession and clearRememberedLogin are separate calls,
     * and none returns a value confirming it ran.
     */
    fun clearStoredCredentials()

    fun clearUser()

    fun getDocuments() : Single<Optional<DocumentList>>

    fun getAffiliations(): Single<Optional<AffiliationList>>

    /**
     * DradeTiaPreviewViewModel treats a result without a file as success with no document.
     */
    fun dradeTia(): Single<Optional<File?>>

    /**
     * Both card reads take no argument and keep the Single<Optional> shape used by DradeTiaApi.
     */
    fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>>

    fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>>
}
