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
import p9.d0_2
import t5.b_2
import t5.r_2
import v4.c_2
import java.io.File

/**
 * Extends UserStore, so implementations must also provide its members.
 */
interface UserUseCase : UserStore {

    fun validateRegistration(loginUserCommand: RegistrationValidationCommand) :  r_2<c_2<d0_2>>

    /**
     * Unlike the other calls, login returns a bare b_2 with no payload type.
     */
    fun login(loginUserCommand: LoginCommand) : b_2

    fun recoverPassword(passwordRecoveryCommand: PasswordRecoveryCommand) : r_2<c_2<d0_2>>

    fun getAvailableLogins(token: String) : r_2<c_2<AvailableLoginList>>

    fun register(registrationCommand: RegistrationCommand) :r_2<c_2<RegistrationValidationType>>

    fun isLoggedIn() : Boolean

    var sessionToken: String

    fun clearSession()

    /**
     * getContacts and getContactsList have identical signatures; nothing here tells them apart.
     */
    fun getContacts() : r_2<c_2<ContactList>>

    fun getContactsList() : r_2<c_2<ContactList>>

    fun recoverLogin(loginRecoveryCommand: LoginRecoveryCommand) : r_2<c_2<RegistrationValidationType>>

    fun initPassworRecovery(initPasswordRecoveryCommand: InitPasswordRecoveryCommand) : r_2<c_2<RegistrationValidationType>>

    fun profiles() : r_2<c_2<ProfileList>>

    /**
     * DradeTiaPreviewViewModel reads this to decide whether the card is loaded at all.
     */
    fun getContractsSubscribed() : r_2<c_2<ContractsSubscribedList>>

    /**
     * None of the three beneficiary getters take a rank or position, unlike
     * DradeTiaApi.beneficiaries.
     */
    fun getCurrentBeneficiaries() : r_2<c_2<BeneficiaryList>>

    fun getAllBeneficiaries() : r_2<c_2<BeneficiaryList>>

    fun getSecondaryBeneficiaries() : r_2<c_2<BeneficiaryList>>

    fun contracts() : r_2<c_2<ContractList>>

    fun banks() : r_2<c_2<BankList>>

    fun updateAddress(addressCommand: AddressInformation) : r_2<c_2<AddressInformation>>

    fun getAddresses() : r_2<c_2<AddressList>>

    fun updatePassword(updatePasswordCommand: UpdatePasswordCommand): r_2<c_2<d0_2>>

    fun updateLogin(updateLoginCommand: UpdateLoginCommand) : r_2<c_2<UpdateLoginCommand>>

    fun getStatusResponse() : r_2<c_2<d0_2>>

    /**
     * Returns its answer through r_2, while isPasswordValid returns a plain Boolean.
     */
    fun checkPassword(password: String): r_2<c_2<Boolean>>

    fun updateFamilyContact(updateFamilyContactCommand: UpdateFamilyContactCommand) : r_2<c_2<UpdateFamilyContactCommand>>

    fun getUser() : r_2<c_2<User>>

    fun isPasswordValid(pass: String) : Boolean

    /**
     * This property shares its name with the login function, so a callable reference to login must
     * be disambiguated.
     */
    var login : String

    fun getDocuments() : r_2<c_2<DocumentList>>

    fun getAffiliations(): r_2<c_2<AffiliationList>>

    /**
     * DradeTiaPreviewViewModel treats a result without a file as success with no document.
     */
    fun dradeTia(): r_2<c_2<File>>

    fun getTpCardsDomains(): r_2<c_2<ApiTpCardsDomains>>

    fun getTpCardsInformations(): r_2<c_2<ApiTpCardsInformations>>
}
