package source

import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import io.reactivex.Single
import retrofit2.Response

/**
 * Where the published application versions come from.
 */
interface ApplicationsVersionsSource {

    fun fetchVersions(applicationName: String): Single<Response<ApplicationsVersions>>
}
