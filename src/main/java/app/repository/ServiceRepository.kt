/*
 * Implements UserRemote by forwarding each call to ApiService and adding credentials that
 * BaseTokenProvider derives from the preference repository. Calls on the signed-in user's data
 * pass bearerToken. Login, registration, recovery and validation calls go without it. Most methods
 * return Single<Response<...>>, so callers read the HTTP status and error body from the Response
 * itself.
 */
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
import io.reactivex.Single
import okhttp3.ResponseBody
import preferences.PreferenceRepository
import retrofit2.Call
import retrofit2.Response

class ServiceRepository(
    preferenceRepository: PreferenceRepository,
    private val service: ApiService
) : BaseTokenProvider(preferenceRepository), UserRemote {

    /**
     * The card and domain calls carry the bearer token like the other signed-in endpoints.
     */
    override fun getTpCardsInformation(): Single<Response<ApiTpCardsInformations>> {
        return service.getTpCardsInformations(bearerToken)
    }

    /**
     * Revocation sends the stored token inside a command body rather than as a bearer header.
     */
    override fun revokeToken(): Single<Response<ResponseBody>> {
        return service.revokeToken(RevokeTokenCommand(storedToken))
    }

    override fun documentHistory() : Single<Response<DocumentList>> {
        return service.getDocuments(bearerToken)
    }

    override fun updateFamilyContact(command: UpdateFamilyContactCommand) : Single<Response<UpdateFamilyContactCommand>> {
        return service.updateFamilyContact(bearerToken, command)
    }

    override fun affiliations() : Single<Response<AffiliationList>> {
        return service.getAffiliations(bearerToken)
    }

    override fun getTpCardsDomains(): Single<Response<ApiTpCardsDomains>> {
        return service.getDradeTiaDomains(bearerToken)
    }

    override fun getContractsSubscribed(): Single<Response<ContractsSubscribedList>> {
        return service.getSubscribedContractsList(bearerToken)
    }

    override fun family(): Single<Response<FamilyEntity>> {
        return service.getFamily(bearerToken)
    }

    /**
     * Returns a Retrofit Call that has not yet run, built around the refresh command from
     * BaseTokenProvider. The caller decides when to execute it.
     */
    override fun getAccessToken(): Call<AccessToken> {
        return service.refreshToken(getRefreshTokenCommand())
    }

    override fun beneficiaries(
        rank: MEMBER_RANK,
        familyPosition: Int
    ): Single<Response<BeneficiaryList>> {
        // rank is sent as its toString() text, together with the family position.
        return service.getBeneficiaries(bearerToken, rank.toString(), familyPosition)
    }

    override fun contacts(): Single<Response<ContactList>> {
        return service.getFamilyContacts(bearerToken)
    }

    /**
     * Checks credentials by calling authenticate and discarding the AccessToken. A 2xx reply
     * becomes Response.success(false), and a failed one becomes Response.error with the same code
     * and error body. For example, a 401 reply reaches the caller as an error Response with code
     * 401.
     */
    override fun validationPassword(loginCommand: LoginCommand): Single<Response<Boolean>> {
        return service.authenticate(loginCommand).flatMap {
            (it.takeIf { response -> response.isSuccessful }?.run {
                Response.success(false)
            } ?: Response.error<Boolean>(it.code(), it.errorBody()!!))
                .run { Single.just(this) }
        }
    }

    /**
     * Registration validation carries no bearer token; the command holds what the server needs.
     */
    override fun validateCreation(command: RegistrationValidationCommand): Single<Response<ResponseBody>> {
        return service.validateRegistration(command)
    }

    /**
     * Login needs no bearer token because it is what produces the AccessToken.
     */
    override fun login(command: LoginCommand): Single<Response<AccessToken>> {
        return service.authenticate(command)
    }

    /**
     * The command carries the reset token and the new password in place of a bearer header.
     */
    override fun recoverPassword(command: PasswordRecoveryCommand): Single<Response<ResponseBody>> {
        return service.validatePasswordRecovery(command)
    }

    /**
     * The token comes from the caller and is passed through unchanged, not taken from stored
     * preferences.
     */
    override fun getAvailableLogins(token: String): Single<Response<AvailableLoginList>> {
        return service.getAvailableLogins(token)
    }

    /**
     * Registration, login recovery and password-recovery starts all reply with a
     * RegistrationValidationType.
     */
    override fun requestCreation(command: RegistrationCommand): Single<Response<RegistrationValidationType>> {
        return service.requestRegistration(command)
    }

    override fun loginRecovery(command: LoginRecoveryCommand): Single<Response<RegistrationValidationType>> {
        return service.requestLoginRecovery(command)
    }

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Response<RegistrationValidationType>> {
        return service.requestPasswordRecovery(command)
    }

    /**
     * Profile, contract and bank reads use the signed-in bearer token.
     */
    override fun getProfile(): Single<Response<ProfileList>> {
        return service.getProfiles(bearerToken)
    }

    override fun contracts(): Single<Response<ContractList>> {
        return service.getSubscribedContracts(bearerToken)
    }

    override fun bank(): Single<Response<BankList>> {
        return service.getBankRibs(bearerToken)
    }

    /**
     * The server's reply echoes an AddressInformation body back to the caller.
     */
    override fun updateAddress(command: AddressInformation): Single<Response<AddressInformation>> {
        return service.updateFamilyAddress(bearerToken, command)
    }

    override fun getAddresses(): Single<Response<AddressList>> {
        return service.getFamilyAddresses(bearerToken)
    }

    /**
     * The password change replies with a raw body, which is left for the caller to read.
     */
    override fun updatePassword(command: UpdatePasswordCommand): Single<Response<ResponseBody>> {
        return service.updatePassword(bearerToken, command)
    }

    /**
     * Login updates go through the profile-update endpoint.
     */
    override fun updateLogin(command: UpdateLoginCommand): Single<Response<UpdateLoginCommand>> {
        return service.updateProfile(bearerToken, command)
    }

    /**
     * Returns the raw response body unparsed; the caller decides how to read it.
     */
    override fun dradeTia(): Single<Response<ResponseBody>> {
        return service.getDradeTia(bearerToken)
    }
}
