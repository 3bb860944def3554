package repository

import app.versions.ApplicationVersionRepository
import base.BaseRepository
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.google.gson.Gson
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single
import source.ApplicationsVersionsSource

/**
 * Reads the versions from the source and turns the JSON answer into an Optional through apiError().
 */
class JsonModelRepository(
    private val source: ApplicationsVersionsSource,
    gson: Gson
) : BaseRepository(gson), ApplicationVersionRepository {

    override fun fetchApplicationVersions(applicationName: String): Single<Optional<ApplicationsVersions>> =
        source.fetchVersions(applicationName).lift(apiError())
}
