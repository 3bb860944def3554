package executor

import io.reactivex.Scheduler

/**
 * Where use cases run their work, off the main thread.
 */
interface ThreadExecutor {

    val scheduler: Scheduler

}
