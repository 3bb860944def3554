package repository

import com.fenbelia.mygfp.data.model.refund.Refund
import io.reactivex.Single
import retrofit2.Response

/**
 * Where the refunds come from.
 */
interface RefundSource {

    fun fetchRefund(): Single<Response<Refund>>
}
