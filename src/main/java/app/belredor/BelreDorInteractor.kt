package app.belredor

import android.location.Location
import app.search.SearchItem
import app.user.store.UserStore
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import t5.r_2
import v4.c_2

/**
 * Profession-finder operations; also a UserStore, so user preferences come through the same
 * object.
 */
internal interface BelreDorInteractor : UserStore {
    val professionTypes: r_2<c_2<ProfessionTypeList>>
    /**
     * A null location is accepted here; the geocoder rejects it with IllegalArgumentException.
     */
    fun getPostalCodeFromLocation(location: Location?): r_2<String>
    fun filterBelreDorVo(
        types: ProfessionTypeList?,
        belreDorVo: List<SearchItem>
    ): List<SearchItem>

    /**
     * The command carries both the profession code and the postal code.
     */
    fun getProfessionals(command: ProfessionalCommand): r_2<c_2<ProfessionalList>>
    val partnerDetails: r_2<c_2<PartnerListDetails>>
    val partnerList: r_2<c_2<PartnerList>>
}
