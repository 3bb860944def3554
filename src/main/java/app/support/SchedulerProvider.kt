package app.support

import t5.q_2

/**
 * Supplies the scheduler through an interface so implementations can be swapped.
 */
interface SchedulerProvider {

    val scheduler: q_2

}
