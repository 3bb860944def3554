/*
 * Supplies the pro-finder data from the network. Each method passes the inherited bearerToken,
 * plus any query arguments, to one ApiService endpoint and returns that Single untouched, so
 * status handling is left to BelreDorRepositoryImpl's apiError().
 */
package app.datasource

import api.ApiService
import api.BaseTokenProvider
import app.repository.LocalStorage
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import io.reactivex.Single
import preferences.PreferenceRepository
import retrofit2.Response

/**
 * Forwards each [LocalStorage] call to [ApiService] with the bearer token.
 */
class LocalDataSource(preferenceRepository: PreferenceRepository, private val service: ApiService) :
    BaseTokenProvider(preferenceRepository), LocalStorage {

    /**
     * bearerToken is read when the method is called, not when the Single is subscribed.
     */
    override fun fetchPartnerList(): Single<Response<PartnerList>> =
        service.getHealthcareNetworks(bearerToken)

    override fun fetchPartnerDetails(): Single<Response<PartnerListDetails>> =
        service.getHealthcareNetworkDetails(bearerToken)

    override fun fetchProfessionTypes(): Single<Response<ProfessionTypeList>> =
        service.getProfessionTypes(bearerToken)

    /**
     * The token comes first, then code and zipCode in that order.
     */
    override fun fetchProfessionals(code: String, zipCode: String): Single<Response<ProfessionalList>> =
        service.getHealthcareProfessionals(bearerToken, code, zipCode)
}
