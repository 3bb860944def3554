/*
 * Fetches refunds by passing the bearerToken from BaseTokenProvider to ApiService.getRefunds, and
 * returns the raw Retrofit Response so the caller handles the status.
 */
package data.refund

import api.ApiService
import api.BaseTokenProvider
import com.fenbelia.mygfp.data.model.refund.Refund
import io.reactivex.Single
import preferences.PreferenceRepository
import repository.RefundSource
import retrofit2.Response

class RefundRepository(
    preferenceRepository: PreferenceRepository,
    private val service: ApiService
) : BaseTokenProvider(preferenceRepository), RefundSource {

    override fun fetchRefund(): Single<Response<Refund>> =
        service.getRefunds(bearerToken)
}
