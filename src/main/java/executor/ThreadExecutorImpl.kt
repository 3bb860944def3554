/*
 * Gives use cases RxJava's shared io scheduler, read again on each access.
 */
package executor

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class ThreadExecutorImpl : ThreadExecutor {

    override val scheduler: Scheduler
        get() = Schedulers.io()

}
