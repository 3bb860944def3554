package app.belredor

import app.search.SearchItem
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import t5.r_2
import v4.c_2

/**
 * Source of partner and professional data; the interactor adds its schedulers on top of these
 * streams.
 */
internal interface BelreDorRepository {
    fun filterBelreDorVo(
        types: ProfessionTypeList?,
        belreDorVo: List<SearchItem>
    ): List<SearchItem>

    val partnerList: r_2<c_2<PartnerList>>
    val partnerDetails: r_2<c_2<PartnerListDetails>>
    val professionTypes: r_2<c_2<ProfessionTypeList>>

    /**
     * Looks up professionals by profession code and postal code.
     */
    fun getProfessionals(code: String, zipCode: String): r_2<c_2<ProfessionalList>>

}
