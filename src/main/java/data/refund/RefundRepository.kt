package data.refund

import api.ApiService
import api.BaseTokenProvider
import com.fenbelia.mygfp.data.model.refund.Refund
import data.preference.PreferenceRepository
import mb.a0_2
import repository.RefundSource
import t5.r_2

class RefundRepository(
    preferenceRepository: PreferenceRepository,
    private val service: ApiService
) : BaseTokenProvider(preferenceRepository), RefundSource {

    /**
     * Each call reads the bearer token again, so it uses the current one.
     */
    override fun fetchRefund(): r_2<a0_2<Refund>> =
        service.getRefunds(getBearerToken())
}
