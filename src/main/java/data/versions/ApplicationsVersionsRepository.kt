/*
 * Serves application version lookups by passing the name straight to ApiService. It extends
 * BaseTokenProvider, which it builds from the preference repository.
 */
package data.versions

import api.ApiService
import api.BaseTokenProvider
import source.ApplicationsVersionsSource
import preferences.PreferenceRepository

class ApplicationsVersionsRepository(preferenceRepository: PreferenceRepository, private val service: ApiService) :
    BaseTokenProvider(preferenceRepository), ApplicationsVersionsSource {

    override fun fetchVersions(applicationName: String) = service.getApplicationsVersions(applicationName)

}
