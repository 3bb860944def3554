/*
 * Declares the pro-finder operations the rest of the app uses: profession types, professionals for
 * a command, the partner list and partner details, and a postal code for a device location, each
 * as an RxJava Single. It also declares a synchronous filter over search items and inherits
 * UserStore.
 */
package app.belredor

import android.location.Location
import app.search.SearchItem
import app.user.store.UserStore
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

interface BelreDorInteractor : UserStore {
    val professionTypes: Single<Optional<ProfessionTypeList>>
    fun getPostalCodeFromLocation(location: Location?): Single<String>
    fun filterBelreDorVo(
        types: ProfessionTypeList?,
        belreDorVo: List<SearchItem>
    ): List<SearchItem>

    fun getProfessionals(command: ProfessionalCommand): Single<Optional<ProfessionalList>>
    val partnerDetails: Single<Optional<PartnerListDetails>>
    val partnerList: Single<Optional<PartnerList>>
}
