/*
 * Declares the remote operations for sign-in, registration, credential recovery, account data such
 * as contacts, contracts, family, addresses and documents, and card details. Results arrive as
 * RxJava Singles whose Optional payload can be absent, so consumers check isPresent before
 * reading, as DradeTiaPreviewViewModel does through UserUseCase. Only getAccessTokenObservable
 * hands back a Retrofit Call, which the caller must run itself. UserUseCase mirrors most of these
 * operations under the same or similar names.
 */
package app.user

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
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.dradetia.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsInformations
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Every member except getAccessTokenObservable returns a Single wrapping an Optional of its payload.
 */
interface DradeTiaApi {

    /**
     * A Retrofit Call sends nothing until execute or enqueue is invoked, and each Call can be run
     * once; clone it to repeat the request.
     */
    fun getAccessTokenObservable() : Call<AccessToken>

    /**
     * The Boolean sits inside the Optional, so an absent answer is distinct from false.
     */
    fun checkLogin(loginUserCommand: LoginCommand) : Single<Optional<Boolean>>

    /**
     * A raw OkHttp ResponseBody holds an open stream, and whoever reads it must close it.
     */
    fun validateRegistration(loginUserCommand: RegistrationValidationCommand) :  Single<Optional<ResponseBody>>

    /**
     * UserUseCase.login returns a bare Completable instead of this token result.
     */
    fun login(loginUserCommand: LoginCommand) :  Single<Optional<AccessToken>>

    fun recoverPassword(passwordRecoveryCommand: PasswordRecoveryCommand) : Single<Optional<ResponseBody>>

    fun getAvailableLogins(token: String) : Single<Optional<AvailableLoginList>>

    /**
     * register, recoverLogin and initPasswordRecovery all answer with RegistrationValidationType
     * rather than a type of their own.
     */
    fun register(registrationCommand: RegistrationCommand) :Single<Optional<RegistrationValidationType>>

    fun getContacts() : Single<Optional<ContactList>>

    fun recoverLogin(loginRecoveryCommand: LoginRecoveryCommand) : Single<Optional<RegistrationValidationType>>

    fun initPasswordRecovery(initPasswordRecoveryCommand: InitPasswordRecoveryCommand) : Single<Optional<RegistrationValidationType>>

    fun getProfiles() : Single<Optional<ProfileList>>

    fun getSubscribedContracts() : Single<Optional<ContractsSubscribedList>>

    fun getFamily() : Single<Optional<FamilyEntity>>

    /**
     * The only call keyed by a member rank and an integer family position; every other call takes
     * no argument or a single command or token.
     */
    fun getBeneficiaries(rank: MEMBER_RANK, familyPosition: Int) : Single<Optional<BeneficiaryList>>

    fun getContracts() : Single<Optional<ContractList>>

    fun getBanks() : Single<Optional<BankList>>

    /**
     * Answers with the same AddressInformation type it was sent, as updateLogin and
     * updateFamilyContact do with their commands.
     */
    fun updateAddress(addressCommand: AddressInformation) : Single<Optional<AddressInformation>>

    fun getAddresses() : Single<Optional<AddressList>>

    fun updatePassword(passwordCommand: UpdatePasswordCommand) :  Single<Optional<ResponseBody>>

    fun updateLogin(loginCommand: UpdateLoginCommand) : Single<Optional<UpdateLoginCommand>>

    /**
     * Both are typed ResponseBody, like validateRegistration, recoverPassword and updatePassword.
     */
    fun getStatusResponse() : Single<Optional<ResponseBody>>

    fun getNoContentResponse() : Single<Optional<ResponseBody>>

    fun getDocuments() : Single<Optional<DocumentList>>

    fun updateFamilyContact(updateFamilyContactCommand: UpdateFamilyContactCommand) : Single<Optional<UpdateFamilyContactCommand>>

    fun getTpCardsDomains() : Single<Optional<ApiTpCardsDomains>>

    fun getAffiliations(): Single<Optional<AffiliationList>>

    fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>>
}
