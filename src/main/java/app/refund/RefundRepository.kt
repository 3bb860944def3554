/*
 * Contract for fetching the refund as a single emission whose Optional may be empty.
 */
package app.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

interface RefundRepository {

  fun refund(): Single<Optional<Refund>>
}
