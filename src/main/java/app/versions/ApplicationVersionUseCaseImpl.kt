/*
 * Passes version requests straight to ApplicationVersionRepository and adds only threading: the
 * repository call is subscribed on the ThreadExecutor's scheduler, and its result is delivered on
 * the SchedulerProvider's scheduler. UserStore behaviour comes from AbstractUserStore, built over
 * the given PreferenceRepository.
 */
package app.versions

import app.support.SchedulerProvider
import app.user.store.AbstractUserStore
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import executor.ThreadExecutor
import io.reactivex.Single
import preferences.PreferenceRepository
import com.memoizrlabs.retrooptional.Optional

class ApplicationVersionUseCaseImpl(
    preferences: PreferenceRepository,
    private val versionRepository: ApplicationVersionRepository,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: SchedulerProvider,
) : AbstractUserStore(preferences), ApplicationVersionUseCase {

    override fun fetchApplicationVersions(applicationName: String): Single<Optional<ApplicationsVersions>> {
        return versionRepository.fetchApplicationVersions(applicationName)
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }
}
