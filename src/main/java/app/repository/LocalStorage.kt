/*
 * Source of the pro-finder requests that LocalDataSource implements and BelreDorRepositoryImpl
 * reads. Each call returns a Single of the whole Retrofit Response, so the status and error body
 * stay with the caller.
 */
package app.repository

import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import io.reactivex.Single
import retrofit2.Response

/**
 * The pro-finder's raw answers: health-care networks, profession types and professionals.
 */
interface LocalStorage {

    fun fetchPartnerList(): Single<Response<PartnerList>>

    fun fetchPartnerDetails(): Single<Response<PartnerListDetails>>

    fun fetchProfessionTypes(): Single<Response<ProfessionTypeList>>

    fun fetchProfessionals(code: String, zipCode: String): Single<Response<ProfessionalList>>
}
