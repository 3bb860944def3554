package app.user2

import app.user.DradeTiaApi
import base.BaseRepository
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
import com.google.gson.Gson
import http.EmptyBody
import mb.ApiCall
import reactive.Observable2
import v4.Optional

/**
 * Thin adapter over UserRemote. Each call lifts the remote's stream through apiError() from
 * BaseRepository, which turns Observable2<ApiResponse<T>> into Observable2<Optional<T>>. The gson
 * instance is handed to BaseRepository and is not used here directly.
 */
class UserRepository constructor(private val userRemote: UserRemote, gson: Gson) : BaseRepository(gson), DradeTiaApi {
    override fun getTpCardsInformations(): Observable2<Optional<ApiTpCardsInformations>> =
        userRemote.getTpCardsInformation().lift(apiError())

    /**
     * This delegates to revokeToken. The result is only an EmptyBody, so callers learn whether the
     * call succeeded and nothing more.
     */
    override fun getStatusResponse(): Observable2<Optional<EmptyBody>> =
        userRemote.revokeToken().lift(apiError())


    /**
     * This delegates to dradeTia, which also yields only an EmptyBody.
     */
    override fun getNoContentResponse(): Observable2<Optional<EmptyBody>> =
        userRemote.dradeTia().lift(apiError())

    override fun getDocuments(): Observable2<Optional<DocumentList>> =
        userRemote.documentHistory().lift(apiError())

    /**
     * The result is typed as the command itself, so the response is read back as an
     * UpdateFamilyContactCommand.
     */
    override fun updateFamilyContact(command: UpdateFamilyContactCommand): Observable2<Optional<UpdateFamilyContactCommand>> =
        userRemote.updateFamilyContact(command).lift(apiError())

    override fun getAffiliations(): Observable2<Optional<AffiliationList>> =
        userRemote.affiliations().lift(apiError())

    override fun getTpCardsDomains(): Observable2<Optional<ApiTpCardsDomains>> =
        userRemote.getTpCardsDomains().lift(apiError())

    override fun getSubscribedContracts(): Observable2<Optional<ContractsSubscribedList>> =
        userRemote.getContractsSubscribed().lift(apiError())

    override fun getFamily(): Observable2<Optional<FamilyEntity>> = userRemote.family().lift(apiError())

    /**
     * Unlike every other method here, this does not go through apiError(). The ApiCall reaches the
     * caller exactly as UserRemote returns it, so error handling stays with the caller.
     */
    override fun getAccessTokenObservable(): ApiCall<AccessToken> =
        userRemote.getAccessToken()

    /**
     * Both rank and familyPosition are forwarded unchanged, and neither is range-checked here.
     */
    override fun getBeneficiaries(rank: MEMBER_RANK, familyPosition: Int): Observable2<Optional<BeneficiaryList>> =
        userRemote.beneficiaries(rank, familyPosition).lift(apiError())

    override fun getContacts(): Observable2<Optional<ContactList>> = userRemote.contacts().lift(apiError())

    /**
     * The remote call is validationPassword, and the Boolean it returns is passed through
     * unchanged inside the Optional.
     */
    override fun checkLogin(command: LoginCommand): Observable2<Optional<Boolean>> =
        userRemote.validationPassword(command).lift(apiError())

    override fun validateRegistration(command: RegistrationValidationCommand): Observable2<Optional<EmptyBody>> =
        userRemote.validateCreation(command).lift(apiError())

    override fun login(command: LoginCommand): Observable2<Optional<AccessToken>> =
        userRemote.login(command).lift(apiError())

    override fun recoverPassword(command: PasswordRecoveryCommand): Observable2<Optional<EmptyBody>> =
        userRemote.recoverPassword(command).lift(apiError())

    override fun getAvailableLogins(token: String): Observable2<Optional<AvailableLoginList>> =
        userRemote.getAvailableLogins(token).lift(apiError())

    override fun register(command: RegistrationCommand): Observable2<Optional<RegistrationValidationType>> =
        userRemote.requestCreation(command).lift(apiError())

    override fun recoverLogin(command: LoginRecoveryCommand): Observable2<Optional<RegistrationValidationType>> =
        userRemote.loginRecovery(command).lift(apiError())

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Observable2<Optional<RegistrationValidationType>> =
        userRemote.initPasswordRecovery(command).lift(apiError())

    override fun getProfiles(): Observable2<Optional<ProfileList>> =
        userRemote.getProfile().lift(apiError())

    override fun getContracts(): Observable2<Optional<ContractList>> =
        userRemote.contracts().lift(apiError())

    override fun getBanks(): Observable2<Optional<BankList>> =
        userRemote.bank().lift(apiError())

    override fun updateAddress(command: AddressInformation): Observable2<Optional<AddressInformation>> =
        userRemote.updateAddress(command).lift(apiError())

    override fun getAddresses(): Observable2<Optional<AddressList>> =
        userRemote.getAddresses().lift(apiError())

    override fun updatePassword(command: UpdatePasswordCommand): Observable2<Optional<EmptyBody>> =
        userRemote.updatePassword(command).lift(apiError())

    /**
     * As with updateFamilyContact, the response is read back as the command type.
     */
    override fun updateLogin(command: UpdateLoginCommand): Observable2<Optional<UpdateLoginCommand>> =
        userRemote.updateLogin(command).lift(apiError())
}
