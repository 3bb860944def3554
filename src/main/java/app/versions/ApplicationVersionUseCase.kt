/*
 * Use-case contract that combines UserStore access with fetching a named application's versions as
 * a single Optional result.
 */
package app.versions

import app.user.store.UserStore
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import io.reactivex.Single
import com.memoizrlabs.retrooptional.Optional

interface ApplicationVersionUseCase : UserStore {

    fun fetchApplicationVersions(applicationName: String): Single<Optional<ApplicationsVersions>>
}
