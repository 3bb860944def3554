/*
 * Refund lookup contract that also carries the UserStore members, so implementations must provide
 * both.
 */
package app.refund

import app.user.store.UserStore
import com.fenbelia.mygfp.data.model.refund.Refund
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

interface RefundUseCase : UserStore {

  fun getRefund(): Single<Optional<Refund>>
}
