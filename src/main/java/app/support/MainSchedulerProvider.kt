/*
 * SchedulerProvider that returns the RxAndroid main-thread scheduler each time its scheduler
 * property is read.
 */
package app.support

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

class MainSchedulerProvider : SchedulerProvider {

    override val scheduler: Scheduler
        get() {
            return AndroidSchedulers.mainThread()
        }

}
