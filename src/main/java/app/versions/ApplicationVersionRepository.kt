/*
 * Contract for loading version data for a named application, delivered once as an Optional that
 * may be empty.
 */
package app.versions

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import io.reactivex.Single
import com.memoizrlabs.retrooptional.Optional

interface ApplicationVersionRepository {

    /**
     * Fetches application versions.
     */
    fun fetchApplicationVersions(applicationName: String): Single<Optional<ApplicationsVersions>>
}
