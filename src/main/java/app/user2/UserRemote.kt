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
import http.EmptyBody
import mb.ApiCall
import mb.ApiResponse
import reactive.Observable2

/**
 * Raw remote calls behind UserRepository. Every method except getAccessToken wraps its result in
 * ApiResponse, which UserRepository unwraps through apiError().
 */
interface UserRemote {
    /**
     * This returns EmptyBody, as do validateCreation, recoverPassword, revokeToken and
     * updatePassword. Those calls carry no payload, and only the ApiResponse outcome matters.
     */
    fun dradeTia(): Observable2<ApiResponse<EmptyBody>>

    fun documentHistory(): Observable2<ApiResponse<DocumentList>>

    fun affiliations(): Observable2<ApiResponse<AffiliationList>>

    /**
     * The answer is typed as the command that was sent, and updateLogin does the same.
     */
    fun updateFamilyContact(command: UpdateFamilyContactCommand): Observable2<ApiResponse<UpdateFamilyContactCommand>>

    fun getTpCardsInformation(): Observable2<ApiResponse<ApiTpCardsInformations>>

    fun getTpCardsDomains(): Observable2<ApiResponse<ApiTpCardsDomains>>

    fun getContractsSubscribed(): Observable2<ApiResponse<ContractsSubscribedList>>

    fun family(): Observable2<ApiResponse<FamilyEntity>>

    /**
     * This returns an ApiCall rather than an Observable2 of ApiResponse, so UserRepository hands
     * it out without apiError().
     */
    fun getAccessToken(): ApiCall<AccessToken>

    fun beneficiaries(rank: MEMBER_RANK, familyPosition: Int): Observable2<ApiResponse<BeneficiaryList>>

    fun contacts(): Observable2<ApiResponse<ContactList>>

    /**
     * This takes the same LoginCommand as login but answers with a Boolean instead of an
     * AccessToken.
     */
    fun validationPassword(command: LoginCommand): Observable2<ApiResponse<Boolean>>

    fun validateCreation(command: RegistrationValidationCommand): Observable2<ApiResponse<EmptyBody>>

    fun login(command: LoginCommand): Observable2<ApiResponse<AccessToken>>

    fun recoverPassword(command: PasswordRecoveryCommand): Observable2<ApiResponse<EmptyBody>>

    fun getAvailableLogins(token: String): Observable2<ApiResponse<AvailableLoginList>>

    /**
     * requestCreation, loginRecovery and initPasswordRecovery all answer with a
     * RegistrationValidationType.
     */
    fun requestCreation(command: RegistrationCommand): Observable2<ApiResponse<RegistrationValidationType>>

    fun revokeToken(): Observable2<ApiResponse<EmptyBody>>

    fun loginRecovery(command: LoginRecoveryCommand): Observable2<ApiResponse<RegistrationValidationType>>

    fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Observable2<ApiResponse<RegistrationValidationType>>

    fun getProfile(): Observable2<ApiResponse<ProfileList>>

    fun contracts(): Observable2<ApiResponse<ContractList>>

    fun bank(): Observable2<ApiResponse<BankList>>

    fun updateAddress(command: AddressInformation): Observable2<ApiResponse<AddressInformation>>

    fun getAddresses(): Observable2<ApiResponse<AddressList>>

    fun updatePassword(command: UpdatePasswordCommand): Observable2<ApiResponse<EmptyBody>>

    fun updateLogin(command: UpdateLoginCommand): Observable2<ApiResponse<UpdateLoginCommand>>
}
