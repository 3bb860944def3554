/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation, with each method sending one request. Most calls return an RxJava Single of a
 * Retrofit Response. An HTTP error status therefore arrives as a Response to inspect, while
 * network or conversion failures error the Single. Authenticated calls take the complete
 * Authorization header value as a String, such as the "Bearer …" value built by
 * BaseTokenProvider.bearerToken. Endpoints typed with ResponseBody hand back the raw body without
 * conversion.
 */
package api

import com.fenbelia.mygfp.data.command.BankCommand
import com.fenbelia.mygfp.data.command.DocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeCloseCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataContactCommand
import com.fenbelia.mygfp.data.command.EnvelopeDataDocumentCommand
import com.fenbelia.mygfp.data.command.EnvelopeFileCommand
import com.fenbelia.mygfp.data.command.HospitalCareRequestCommand
import com.fenbelia.mygfp.data.command.InitPasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.LoginCommand
import com.fenbelia.mygfp.data.command.LoginRecoveryCommand
import com.fenbelia.mygfp.data.command.MessageStatusUpdateCommand
import com.fenbelia.mygfp.data.command.PasswordRecoveryCommand
import com.fenbelia.mygfp.data.command.RefreshTokenCommand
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
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import com.fenbelia.mygfp.data.model.contracts.ContractList
import com.fenbelia.mygfp.data.model.documents.DocumentList
import com.fenbelia.mygfp.data.model.envelope.ApiEnvelope
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.FormResponse
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.profile.ProfileList
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.registration.AvailableLoginList
import com.fenbelia.mygfp.data.model.registration.RegistrationValidationType
import com.fenbelia.mygfp.data.model.token.AccessToken
import com.fenbelia.mygfp.data.model.dradetia.ContractsSubscribedList
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsDomains
import com.fenbelia.mygfp.data.model.dradetia.common.ApiTpCardsInformations
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Interface for retrofit to organize [Retrofit] requests.
 */
interface ApiService {
    /**
     * Shares its path with getAvailableLogins, and only the HTTP method tells the two apart. The
     * parsed RegistrationValidationType body is null when the status is not successful.
     */
    @POST("v1/users/requests-creations")
    fun requestRegistration(@Body command: RegistrationCommand): Single<Response<RegistrationValidationType>>

    /**
     * No Authorization header is sent. The token travels as a query parameter, e.g. ?token=abc,
     * URL-encoded by Retrofit.
     */
    @GET("v1/users/requests-creations")
    fun getAvailableLogins(@Query("token") token: String): Single<Response<AvailableLoginList>>

    /**
     * The body is left unconverted, so success is judged from the Response status code.
     */
    @POST("v1/users/validations-creations")
    fun validateRegistration(@Body command: RegistrationValidationCommand): Single<Response<ResponseBody>>

    /**
     * Paths mix several version prefixes (v1, 1.0, 2.0, 3.0). Without a leading slash, each is
     * resolved relative to the base URL's path rather than replacing it.
     */
    @POST("1.0/users/losts-logins")
    fun requestLoginRecovery(@Body command: LoginRecoveryCommand): Single<Response<RegistrationValidationType>>

    @POST("v1/users/passwords/requests-reinitialisations")
    fun requestPasswordRecovery(@Body command: InitPasswordRecoveryCommand): Single<Response<RegistrationValidationType>>

    @POST("v1/users/passwords/validations-reinitialisations")
    fun validatePasswordRecovery(@Body command: PasswordRecoveryCommand): Single<Response<ResponseBody>>

    /**
     * Sends both the caller's Authorization value and an UpdatePasswordCommand body, and returns
     * the raw response body.
     */
    @PUT("v1/users/passwords ")
    fun updatePassword(@Header("Authorization") token: String, @Body command: UpdatePasswordCommand): Single<Response<ResponseBody>>

    /**
     * Unauthenticated: the LoginCommand goes out with no Authorization header, and the AccessToken
     * comes back as the Response body.
     */
    @POST("3.0/authentication")
    fun authenticate(@Body loginCommand: LoginCommand): Single<Response<AccessToken>>

    /**
     * Unlike the other endpoints, this returns a plain Call, which does nothing until the caller
     * executes or enqueues it. A failed HTTP status is not wrapped here, so the caller must check
     * it.
     */
    @POST("v1/refresh-token")
    fun refreshToken(@Body command: RefreshTokenCommand): Call<AccessToken>

    /**
     * Needs no Authorization header, since the token to revoke travels inside the
     * RevokeTokenCommand body.
     */
    @POST("v1/revoke-token")
    fun revokeToken(@Body command: RevokeTokenCommand): Single<Response<ResponseBody>>

    @GET("v1/profiles")
    fun getProfiles(@Header("Authorization") token: String): Single<Response<ProfileList>>

    @GET("1.0/messages")
    fun getMessages(@Header("Authorization") token: String): Single<Response<MessageList>>

    /**
     * Document uploads and healthcare requests both answer with a FormResponse body.
     */
    @POST("v1/upload-documents")
    fun uploadDocument(@Header("Authorization") token: String, @Body command: DocumentCommand): Single<Response<FormResponse>>

    @GET("v1/upload-documents-types")
    fun getDocumentTypes(@Header("Authorization") token: String): Single<Response<DocumentTypes>>

    @GET("v1/healthcare-hospitalization-types")
    fun getHospitalizationTypes(@Header("Authorization") token: String): Single<Response<HospitalizationTypes>>

    @POST("v1/healthcare")
    fun submitHealthcareRequest(@Header("Authorization") token: String, @Body command: HospitalCareRequestCommand): Single<Response<FormResponse>>

    @GET("v1/families-addresses")
    fun getFamilyAddresses(@Header("Authorization") token: String): Single<Response<AddressList>>

    /**
     * The response body is parsed into the same AddressInformation type that was sent.
     */
    @PUT("v1/families-addresses")
    fun updateFamilyAddress(
        @Header("Authorization") token: String,
        @Body command: AddressInformation
    ): Single<Response<AddressInformation>>

    /**
     * The server's answer is parsed back into UpdateLoginCommand, the same type as the request
     * body.
     */
    @PUT("v1/profiles")
    fun updateProfile(@Header("Authorization") token: String, @Body command: UpdateLoginCommand): Single<Response<UpdateLoginCommand>>

    /**
     * Both values become query parameters, e.g. rank "1" and position 2 give
     * ?rank=1&familyPosition=2, with the Int converted to text.
     */
    @GET("v1/beneficiaries")
    fun getBeneficiaries(
        @Header("Authorization") token: String,
        @Query("rank") rank: String,
        @Query("familyPosition") position: Int
    ): Single<Response<BeneficiaryList>>

    /**
     * Refunds are read from the 2.0 path and parsed into a single Refund object rather than a list
     * type.
     */
    @GET("2.0/refunds")
    fun getRefunds(@Header("Authorization") token: String): Single<Response<Refund>>

    @GET("v1/affiliations")
    fun getAffiliations(@Header("Authorization") token: String): Single<Response<AffiliationList>>

    @GET("v1/healthcare-profession-types ")
    fun getProfessionTypes(@Header("Authorization") token: String): Single<Response<ProfessionTypeList>>

    /**
     * Example: code "X" and zipCode "75001" produce ?code=X&zipCode=75001.
     */
    @GET("v1/healthcare-professionals")
    fun getHealthcareProfessionals(
        @Header("Authorization") token: String,
        @Query("code") code: String,
        @Query("zipCode") zipCode: String
    ): Single<Response<ProfessionalList>>

    @GET("1.0/tpcards-domains")
    fun getDradeTiaDomains(@Header("Authorization") token: String): Single<Response<ApiTpCardsDomains>>

    /**
     * Returns the raw body, leaving any parsing to the caller.
     */
    @GET("v1/dradetia")
    fun getDradeTia(@Header("Authorization") token: String): Single<Response<ResponseBody>>

    @GET("1.0/tpcards-informations")
    fun getTpCardsInformations(@Header("Authorization") token: String): Single<Response<ApiTpCardsInformations>>

    @GET("2.0/healthcare-networks")
    fun getHealthcareNetworks(@Header("Authorization") token: String): Single<Response<PartnerList>>

    @GET("1.0/healthcare-networks-details")
    fun getHealthcareNetworkDetails(@Header("Authorization") token: String): Single<Response<PartnerListDetails>>

    @GET("1.0/contacts-themes")
    fun getContactThemes(@Header("Authorization") token: String): Single<Response<ContactThemeList>>

    /**
     * Reads contracts-subscribed under v1 into ContractList, while getSubscribedContractsList
     * reads the 1.0 path into a different model.
     */
    @GET("v1/contracts-subscribed")
    fun getSubscribedContracts(@Header("Authorization") token: String): Single<Response<ContractList>>

    @GET("1.0/contracts-subscribed")
    fun getSubscribedContractsList(@Header("Authorization") token: String): Single<Response<ContractsSubscribedList>>

    /**
     * Sends no body and returns the ApiEnvelope the server creates. The following envelope
     * endpoints send contacts, document deposits and files, and a PUT sends an
     * EnvelopeCloseCommand.
     */
    @POST("1.0/envelopes")
    fun createEnvelope(@Header("Authorization") token: String): Single<Response<ApiEnvelope>>

    @POST("1.0/envelopes/datas/contacts")
    fun submitEnvelopeContacts(
        @Header("Authorization") token: String,
        @Body command: EnvelopeDataContactCommand
    ): Single<Response<ResponseBody>>

    @POST("1.0/envelopes/datas/documents-deposits")
    fun submitEnvelopeDocuments(
        @Header("Authorization") token: String,
        @Body command: EnvelopeDataDocumentCommand
    ): Single<Response<ResponseBody>>

    @POST("1.0/envelopes/files")
    fun uploadEnvelopeFiles(
        @Header("Authorization") token: String,
        @Body command: EnvelopeFileCommand
    ): Single<Response<ResponseBody>>

    @PUT(" 1.0/envelopes")
    fun closeEnvelope(
        @Header("Authorization") token: String,
        @Body command: EnvelopeCloseCommand
    ): Single<Response<ResponseBody>>

    /**
     * Shares the 1.0/messages path with getMessages. PUT sends the status update, while GET reads
     * the list.
     */
    @PUT("1.0/messages")
    fun updateMessageStatus(
        @Header("Authorization") token: String,
        @Body messageStatusUpdateCommand: MessageStatusUpdateCommand
    ): Single<Response<ResponseBody>>

    /**
     * The documentId query parameter selects the file, whose bytes come back unconverted in the
     * ResponseBody.
     */
    @GET("1.0/messages/files")
    fun getMessageFile(
        @Header("Authorization") token: String,
        @Query("documentId") documentId: String
    ): Single<Response<ResponseBody>>

    @GET("v1/documents")
    fun getDocuments(@Header("Authorization") token: String): Single<Response<DocumentList>>

    @GET("v1/families")
    fun getFamily(@Header("Authorization") token: String): Single<Response<FamilyEntity>>

    /**
     * The response is parsed into UpdateFamilyContactCommand, the same type as the request body.
     */
    @PUT("v1/families-contacts")
    fun updateFamilyContact(
        @Header("Authorization") token: String,
        @Body command: UpdateFamilyContactCommand
    ): Single<Response<UpdateFamilyContactCommand>>

    @GET("v1/families-contacts")
    fun getFamilyContacts(@Header("Authorization") token: String): Single<Response<ContactList>>

    /**
     * GET reads and PUT replaces bank details on the same v2/bank-ribs path.
     */
    @GET("v2/bank-ribs")
    fun getBankRibs(@Header("Authorization") token: String): Single<Response<BankList>>

    @PUT("v2/bank-ribs")
    fun updateBankRib(
        @Header("Authorization") token: String,
        @Body command: BankCommand
    ): Single<Response<ResponseBody>>

    /**
     * Sends no Authorization header, so it can be called without any token.
     */
    @GET("1.0/applications-versions")
    fun getApplicationsVersions(@Query("applicationName") applicationName: String): Single<Response<ApplicationsVersions>>
}
