package repository

import app.refund.RefundRepository
import base.BaseRepository
import com.fenbelia.mygfp.data.model.refund.Refund
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

/**
 * Reads the refunds from the source and turns the answer into an Optional through apiError().
 */
class RefundRepositoryImpl(
    private val refundSource: RefundSource,
    gson: Gson
) : BaseRepository(gson), RefundRepository {

    override fun refund(): Single<Optional<Refund>> = refundSource.fetchRefund().lift(apiError())
}
