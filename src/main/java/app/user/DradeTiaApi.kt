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
import mb.b_2
import p9.d0_2
import t5.r_2
import v4.c_2

/**
 * Every member except userRights returns an r_2 wrapping a c_2 of its payload.
 */
interface DradeTiaApi {

    val userRights : b_2<AccessToken>

    /**
     * Takes the same LoginCommand as login but yields only a Boolean.
     */
    fun checkLogin(loginUserCommand: LoginCommand) : r_2<c_2<Boolean>>

    fun validateRegistration(loginUserCommand: RegistrationValidationCommand) :  r_2<c_2<d0_2>>

    /**
     * UserUseCase.login returns a bare b_2 instead of this token result.
     */
    fun login(loginUserCommand: LoginCommand) :  r_2<c_2<AccessToken>>

    fun recoverPassword(passwordRecoveryCommand: PasswordRecoveryCommand) : r_2<c_2<d0_2>>

    /**
     * Takes a raw token string rather than a command.
     */
    fun getAvailableLogins(token: String) : r_2<c_2<AvailableLoginList>>

    fun register(registrationCommand: RegistrationCommand) :r_2<c_2<RegistrationValidationType>>

    fun contacts() : r_2<c_2<ContactList>>

    fun recoverLogin(loginRecoveryCommand: LoginRecoveryCommand) : r_2<c_2<RegistrationValidationType>>

    /**
     * UserUseCase uses the same spelling, so renaming must change both.
     */
    fun initPassworRecovery(initPasswordRecoveryCommand: InitPasswordRecoveryCommand) : r_2<c_2<RegistrationValidationType>>

    fun profiles() : r_2<c_2<ProfileList>>

    fun subscribedContracts() : r_2<c_2<ContractsSubscribedList>>

    fun family() : r_2<c_2<FamilyEntity>>

    /**
     * Filtered by rank and family position; UserUseCase instead offers current, all and secondary
     * variants with no parameters.
     */
    fun beneficiaries(rank: MEMBER_RANK, familyPosition: Int) : r_2<c_2<BeneficiaryList>>

    fun contracts() : r_2<c_2<ContractList>>

    fun banks() : r_2<c_2<BankList>>

    /**
     * Returns the same type it is sent.
     */
    fun updateAddress(addressCommand: AddressInformation) : r_2<c_2<AddressInformation>>

    fun addresses() : r_2<c_2<AddressList>>

    fun updatePassword(passwordCommand: UpdatePasswordCommand) :  r_2<c_2<d0_2>>

    /**
     * The result is typed as the command itself, not as a separate response model.
     */
    fun updateLogin(loginCommand: UpdateLoginCommand) : r_2<c_2<UpdateLoginCommand>>

    /**
     * Both are typed d0_2, like validateRegistration, recoverPassword and updatePassword.
     */
    fun statusResponse() : r_2<c_2<d0_2>>

    fun noContentResponse() : r_2<c_2<d0_2>>

    fun documents() : r_2<c_2<DocumentList>>

    /**
     * Like updateLogin, the result is typed as the command sent.
     */
    fun updateFamilyContact(updateFamilyContactCommand: UpdateFamilyContactCommand) : r_2<c_2<UpdateFamilyContactCommand>>

    fun tpCardsDomains() : r_2<c_2<ApiTpCardsDomains>>

    fun affiliations(): r_2<c_2<AffiliationList>>

    fun tpCardsInformations(): r_2<c_2<ApiTpCardsInformations>>
}
