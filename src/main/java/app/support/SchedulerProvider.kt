/*
 * Exposes one Rx Scheduler, chosen by each implementation such as MainSchedulerProvider.
 */
package app.support

import io.reactivex.Scheduler

interface SchedulerProvider {

    val scheduler: Scheduler

}
