package app.refund

import app.support.SchedulerProvider
import app.user.store.AbstractUserStore
import com.fenbelia.mygfp.data.model.refund.Refund
import executor.ThreadExecutor
import preferences.PreferenceRepository
import t5.r_2
import v4.c_2

class RefundUseCaseImpl(preferences: PreferenceRepository,
                        private val refundRepository: RefundRepository,
                        private val threadExecutor: ThreadExecutor,
                        private val postExecutionThread: SchedulerProvider) : AbstractUserStore(preferences), RefundUseCase {

  override fun getRefund(): r_2<c_2<Refund>> {
    // threadExecutor's scheduler is applied before postExecutionThread's, each call taking the
    // previous call's result.
    return refundRepository.refund()
        .l(threadExecutor.getScheduler())
        .j(postExecutionThread.scheduler)
  }
}
