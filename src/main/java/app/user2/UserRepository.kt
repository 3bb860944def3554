/*
 * Implements DradeTiaApi by forwarding each call to one UserRemote member and passing any
 * arguments through unchanged. Every method except getAccessTokenObservable applies the same
 * lift(apiError()) step, so the conversion of responses and errors is shared and lives in
 * BaseRepository. The class declares no state of its own beyond the userRemote reference, and it
 * imposes no call order. Many repository names differ from the remote ones: getProfiles calls
 * getProfile, register calls requestCreation and checkLogin calls validationPassword. A search by
 * name alone will miss these pairings.
 */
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
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Thin adapter over UserRemote. Each call lifts the remote's stream through apiError() from
 * BaseRepository, which turns Single<Response<T>> into Single<Optional<T>>. The gson
 * instance is handed to BaseRepository and is not used here directly.
 */
class UserRepository constructor(private val userRemote: UserRemote, gson: Gson) : BaseRepository(gson), DradeTiaApi {
    /**
     * The name is plural here and singular on the remote: getTpCardsInformations calls
     * getTpCardsInformation.
     */
    override fun getTpCardsInformations(): Single<Optional<ApiTpCardsInformations>> =
        userRemote.getTpCardsInformation().lift(apiError())

    /**
     * This delegates to revokeToken. The result is only an ResponseBody, so callers learn whether the
     * call succeeded and nothing more.
     */
    override fun getStatusResponse(): Single<Optional<ResponseBody>> =
        userRemote.revokeToken().lift(apiError())


    /**
     * This delegates to dradeTia, which also yields only an ResponseBody.
     */
    override fun getNoContentResponse(): Single<Optional<ResponseBody>> =
        userRemote.dradeTia().lift(apiError())

    /**
     * Named getDocuments here but backed by documentHistory.
     */
    override fun getDocuments(): Single<Optional<DocumentList>> =
        userRemote.documentHistory().lift(apiError())

    /**
     * The Optional wraps the command type itself, mirroring UserRemote.updateFamilyContact.
     */
    override fun updateFamilyContact(command: UpdateFamilyContactCommand): Single<Optional<UpdateFamilyContactCommand>> =
        userRemote.updateFamilyContact(command).lift(apiError())

    override fun getAffiliations(): Single<Optional<AffiliationList>> =
        userRemote.affiliations().lift(apiError())

    override fun getTpCardsDomains(): Single<Optional<ApiTpCardsDomains>> =
        userRemote.getTpCardsDomains().lift(apiError())

    /**
     * getSubscribedContracts maps to getContractsSubscribed, with the word order reversed between
     * the two layers.
     */
    override fun getSubscribedContracts(): Single<Optional<ContractsSubscribedList>> =
        userRemote.getContractsSubscribed().lift(apiError())

    override fun getFamily(): Single<Optional<FamilyEntity>> = userRemote.family().lift(apiError())

    /**
     * Unlike every other method here, this does not go through apiError(). The Call reaches the
     * caller exactly as UserRemote returns it, so error handling stays with the caller.
     */
    override fun getAccessTokenObservable(): Call<AccessToken> =
        userRemote.getAccessToken()

    /**
     * rank and familyPosition go to userRemote.beneficiaries as given. Nothing in this method
     * checks or adjusts them.
     */
    override fun getBeneficiaries(rank: MEMBER_RANK, familyPosition: Int): Single<Optional<BeneficiaryList>> =
        userRemote.beneficiaries(rank, familyPosition).lift(apiError())

    override fun getContacts(): Single<Optional<ContactList>> = userRemote.contacts().lift(apiError())

    /**
     * checkLogin is backed by validationPassword, not by login. It therefore carries a Boolean and
     * never an AccessToken, even though it takes the same LoginCommand.
     */
    override fun checkLogin(command: LoginCommand): Single<Optional<Boolean>> =
        userRemote.validationPassword(command).lift(apiError())

    /**
     * validateRegistration calls validateCreation. Like recoverPassword and updatePassword, it
     * yields an Optional of ResponseBody.
     */
    override fun validateRegistration(command: RegistrationValidationCommand): Single<Optional<ResponseBody>> =
        userRemote.validateCreation(command).lift(apiError())

    /**
     * This takes the same LoginCommand type as checkLogin, but this path yields an AccessToken
     * inside the Optional.
     */
    override fun login(command: LoginCommand): Single<Optional<AccessToken>> =
        userRemote.login(command).lift(apiError())

    override fun recoverPassword(command: PasswordRecoveryCommand): Single<Optional<ResponseBody>> =
        userRemote.recoverPassword(command).lift(apiError())

    /**
     * The token string is forwarded to the remote exactly as received.
     */
    override fun getAvailableLogins(token: String): Single<Optional<AvailableLoginList>> =
        userRemote.getAvailableLogins(token).lift(apiError())

    /**
     * register is backed by requestCreation. It shares the RegistrationValidationType result with
     * recoverLogin and initPasswordRecovery.
     */
    override fun register(command: RegistrationCommand): Single<Optional<RegistrationValidationType>> =
        userRemote.requestCreation(command).lift(apiError())

    /**
     * recoverLogin calls loginRecovery.
     */
    override fun recoverLogin(command: LoginRecoveryCommand): Single<Optional<RegistrationValidationType>> =
        userRemote.loginRecovery(command).lift(apiError())

    override fun initPasswordRecovery(command: InitPasswordRecoveryCommand): Single<Optional<RegistrationValidationType>> =
        userRemote.initPasswordRecovery(command).lift(apiError())

    /**
     * getProfiles calls the singular getProfile, yet both carry a ProfileList.
     */
    override fun getProfiles(): Single<Optional<ProfileList>> =
        userRemote.getProfile().lift(apiError())

    override fun getContracts(): Single<Optional<ContractList>> =
        userRemote.contracts().lift(apiError())

    /**
     * getBanks is backed by the remote member named bank.
     */
    override fun getBanks(): Single<Optional<BankList>> =
        userRemote.bank().lift(apiError())

    override fun updateAddress(command: AddressInformation): Single<Optional<AddressInformation>> =
        userRemote.updateAddress(command).lift(apiError())

    override fun getAddresses(): Single<Optional<AddressList>> =
        userRemote.getAddresses().lift(apiError())

    override fun updatePassword(command: UpdatePasswordCommand): Single<Optional<ResponseBody>> =
        userRemote.updatePassword(command).lift(apiError())

    /**
     * As with updateAddress, the result type equals the argument type, so the Optional carries an
     * UpdateLoginCommand.
     */
    override fun updateLogin(command: UpdateLoginCommand): Single<Optional<UpdateLoginCommand>> =
        userRemote.updateLogin(command).lift(apiError())
}
