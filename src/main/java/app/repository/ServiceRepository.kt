package app.repository

import api.ApiService
import api.BaseTokenProvider
import app.user2.UserRemote
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RegistrationCommand
import com.fenbelia.mygfp.data.command.RegistrationValidationCommand
import com.fenbelia.mygfp.data.command.RevokeTokenCommand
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
import mb.Call
import mb.Response
import p9.ResponseBody
import t5.r_2
import v1.PreferenceRepository

/**
 * Maps UserRemote calls onto ApiService. Account calls send bearerToken from BaseTokenProvider;
 * login, registration and recovery calls send none.
 */
class ServiceRepository(
    preferenceRepository: PreferenceRepository,
    private val service: ApiService
) : BaseTokenProvider(preferenceRepository), UserRemote {

    override fun getTpCardsInformation(): r_2<Response<ApiTpCardsInformations>> {
        return service.getTpCardsInformations(bearerToken)
    }

    /**
     * Sends storedToken in the command body instead of as a bearer header.
     */
    override fun revokeToken(): r_2<Response<ResponseBody>> {
        return service.revokeToken(RevokeTokenCommand(storedToken))
    }

    override fun getDocumentHistory() : r_2<Response<DocumentList>> {
        return service.getDocuments(bearerToken)
    }

    override fun updateFamilyContact(command: UpdateFamilyContactCommand) : r_2<Response<UpdateFamilyContactCommand>> {
        return service.updateFamilyContact(bearerToken, command)
    }

    override fun getAffiliations() : r_2<Response<AffiliationList>> {
        return service.getAffiliations(bearerToken)
    }

    override fun getTpCardsDomains(): r_2<Response<ApiTpCardsDomains>> {
        return service.getDradeTiaDomains(bearerToken)
    }

    override fun getContractsSubscribed(): r_2<Response<ContractsSubscribedList>> {
        return service.getSubscribedContractsList(bearerToken)
    }

    override fun getFamily(): r_2<Response<FamilyEntity>> {
        return service.getFamily(bearerToken)
    }

    /**
     * Returns a Call rather than a stream; the body is refreshTokenCommand from the base provider.
     */
    override fun getAccessToken(): Call<AccessToken> {
        return service.refreshToken(refreshTokenCommand)
    }

    override fun getBeneficiaries(
        rank: MEMBER_RANK,
        familyPosition: Int
    ): r_2<Response<BeneficiaryList>> {
        // rank is sent as its toString() form; familyPosition is passed through unchanged.
        return service.getBeneficiaries(bearerToken, rank.toString(), familyPosition)
    }

    override fun getFamilyContacts(): r_2<Response<ContactList>> {
        return service.getFamilyContacts(bearerToken)
    }

    /**
     * Reuses the login endpoint only to check credentials; the returned access token is discarded.
     * A successful response becomes Response.success(false). A failed one becomes an error
     * Response with the same code and error body. The !! makes a failed response with no error
     * body throw. Either result is wrapped in a new stream.
     */
    override fun validatePassword(loginCommand: LoginCommand): r_2<Response<Boolean>> {
        return service.authenticate(loginCommand).d {
            (it.takeIf { response -> response.isSuccessful }?.run {
                Response.success(false)
            } ?: Response.error<Boolean>(it.code(), it.errorBody()!!))
                .run { r_2.g(this) }
        }
    }

    override fun validateCreation(command: RegistrationValidationCommand): r_2<Response<ResponseBody>> {
        return service.validateRegistration(command)
    }

    override fun login(command: LoginCommand): r_2<Response<AccessToken>> {
        return service.authenticate(command)
    }

    /**
     * No bearer token; the recovery token travels inside the command.
     */
    override fun recoverPassword(command: PasswordRecoveryCommand): r_2<Response<ResponseBody>> {
        return service.validatePasswordRecovery(command)
    }

    /**
     * Sends the token passed in, not the stored bearer token.
     */
    override fun getAvailableLogins(token: String): r_2<Response<AvailableLoginList>> {
        return service.getAvailableLogins(token)
    }

    override fun requestCreation(command: RegistrationCommand): r_2<Response<RegistrationValidationType>> {
        return service.requestRegistration(command)
    }

    override fun loginRecovery(command: LoginRecoveryCommand): r_2<Response<RegistrationValidationType>> {
        return service.requestLoginRecovery(command)
    }

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): r_2<Response<RegistrationValidationType>> {
        return service.requestPasswordRecovery(command)
    }

    override fun getProfile(): r_2<Response<ProfileList>> {
        return service.getProfiles(bearerToken)
    }

    override fun getContracts(): r_2<Response<ContractList>> {
        return service.getSubscribedContracts(bearerToken)
    }

    override fun getBank(): r_2<Response<BankList>> {
        return service.getBankRibs(bearerToken)
    }

    override fun updateAddress(command: AddressInformation): r_2<Response<AddressInformation>> {
        return service.updateFamilyAddress(bearerToken, command)
    }

    override fun getAddresses(): r_2<Response<AddressList>> {
        return service.getFamilyAddresses(bearerToken)
    }

    override fun updatePassword(command: UpdatePasswordCommand): r_2<Response<ResponseBody>> {
        return service.updatePassword(bearerToken, command)
    }

    /**
     * Goes to the profile endpoint; the response body is typed as the command itself.
     */
    override fun updateLogin(command: UpdateLoginCommand): r_2<Response<UpdateLoginCommand>> {
        return service.updateProfile(bearerToken, command)
    }

    override fun getDradeTia(): r_2<Response<ResponseBody>> {
        return service.getDradeTia(bearerToken)
    }
}
