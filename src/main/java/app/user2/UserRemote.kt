/*
 * Declares the remote operations for account, family, contract and registration data as one
 * interface, each returning an RxJava Single of a retrofit2 Response typed to the expected
 * payload. Commands go in as request objects and come back as typed models, lists, a Boolean or a
 * bare ResponseBody. Nothing here holds state or requires a call order. UserRepository uses every
 * member, often under a different name, so the pairing has to be traced by call rather than by
 * name.
 */
package app.user2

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
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

/**
 * Raw remote calls behind UserRepository. Every method except getAccessToken wraps its result in
 * Response, which UserRepository unwraps through apiError().
 */
interface UserRemote {
    /**
     * This returns ResponseBody, as do validateCreation, recoverPassword, revokeToken and
     * updatePassword. Those calls carry no payload, and only the Response outcome matters.
     */
    fun dradeTia(): Single<Response<ResponseBody>>

    /**
     * UserRepository exposes this as getDocuments.
     */
    fun documentHistory(): Single<Response<DocumentList>>

    fun affiliations(): Single<Response<AffiliationList>>

    /**
     * The response is typed as the same command class that was sent, so the caller gets an
     * UpdateFamilyContactCommand back rather than a separate result model.
     */
    fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Response<UpdateFamilyContactCommand>>

    fun getTpCardsInformation(): Single<Response<ApiTpCardsInformations>>

    fun getTpCardsDomains(): Single<Response<ApiTpCardsDomains>>

    /**
     * UserRepository exposes this as getSubscribedContracts, with the word order reversed.
     */
    fun getContractsSubscribed(): Single<Response<ContractsSubscribedList>>

    fun family(): Single<Response<FamilyEntity>>

    /**
     * This returns a Call rather than a Single of Response, so UserRepository hands
     * it out without apiError().
     */
    fun getAccessToken(): Call<AccessToken>

    /**
     * Both arguments pass through UserRepository.getBeneficiaries unchanged, so any check on rank
     * or familyPosition is left to the implementation.
     */
    fun beneficiaries(rank: MEMBER_RANK, familyPosition: Int): Single<Response<BeneficiaryList>>

    fun contacts(): Single<Response<ContactList>>

    /**
     * Takes the same LoginCommand as login but yields only a Boolean rather than an AccessToken.
     * UserRepository exposes it as checkLogin.
     */
    fun validationPassword(command: LoginCommand): Single<Response<Boolean>>

    fun validateCreation(command: RegistrationValidationCommand): Single<Response<ResponseBody>>

    fun login(command: LoginCommand): Single<Response<AccessToken>>

    fun recoverPassword(command: PasswordRecoveryCommand): Single<Response<ResponseBody>>

    /**
     * This is the only member that takes a token as an explicit String argument.
     */
    fun getAvailableLogins(token: String): Single<Response<AvailableLoginList>>

    /**
     * requestCreation, loginRecovery and initPasswordRecovery all answer with a
     * RegistrationValidationType. UserRepository exposes this one as register and loginRecovery as
     * recoverLogin.
     */
    fun requestCreation(command: RegistrationCommand): Single<Response<RegistrationValidationType>>

    fun revokeToken(): Single<Response<ResponseBody>>

    fun loginRecovery(command: LoginRecoveryCommand): Single<Response<RegistrationValidationType>>

    fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Response<RegistrationValidationType>>

    fun getProfile(): Single<Response<ProfileList>>

    fun contracts(): Single<Response<ContractList>>

    fun bank(): Single<Response<BankList>>

    /**
     * Input and output share the AddressInformation type, as updateLogin does with
     * UpdateLoginCommand.
     */
    fun updateAddress(command: AddressInformation): Single<Response<AddressInformation>>

    fun getAddresses(): Single<Response<AddressList>>

    fun updatePassword(command: UpdatePasswordCommand): Single<Response<ResponseBody>>

    fun updateLogin(command: UpdateLoginCommand): Single<Response<UpdateLoginCommand>>
}
