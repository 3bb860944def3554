/*
 * Data-access contract behind the interactor; belreDorModule binds BelreDorRepositoryImpl to it.
 * BelreDorInteractorImpl adds the threading, and for professionals it also adds coordinates and
 * icons.
 */
package app.belredor

import app.search.SearchItem
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

internal interface BelreDorRepository {
    fun filterBelreDorVo(
        types: ProfessionTypeList?,
        belreDorVo: List<SearchItem>
    ): List<SearchItem>

    val partnerList: Single<Optional<PartnerList>>
    val partnerDetails: Single<Optional<PartnerListDetails>>
    val professionTypes: Single<Optional<ProfessionTypeList>>

    /**
     * The interactor passes command.postalCode as zipCode.
     */
    fun getProfessionals(code: String, zipCode: String): Single<Optional<ProfessionalList>>

}
