/*
 * Fetches the refund from the repository and assigns its threads: work runs on the executor's
 * scheduler, results arrive on the post-execution scheduler.
 */
package app.refund

import app.support.SchedulerProvider
import app.user.store.AbstractUserStore
import com.fenbelia.mygfp.data.model.refund.Refund
import executor.ThreadExecutor
import preferences.PreferenceRepository
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

class RefundUseCaseImpl(preferences: PreferenceRepository,
                        private val refundRepository: RefundRepository,
                        private val threadExecutor: ThreadExecutor,
                        private val postExecutionThread: SchedulerProvider) : AbstractUserStore(preferences), RefundUseCase {

  override fun getRefund(): Single<Optional<Refund>> {
    // refund() is called right away on the caller's thread; only the subscription to its Single is
    // moved onto the executor's scheduler.
    return refundRepository.refund()
        .subscribeOn(threadExecutor.scheduler)
        .observeOn(postExecutionThread.scheduler)
  }
}
