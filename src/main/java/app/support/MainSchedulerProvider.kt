package app.support

import t5.q_2
import w5.a_2

class MainSchedulerProvider : SchedulerProvider {

    override val scheduler: q_2
        get() {
            // Fetched on every access rather than cached in a field.
            return a_2.a()
        }

}
