/*
 * Implements the pro-finder interactor by wrapping BelreDorRepository calls in RxJava Singles that
 * subscribe on the thread executor's scheduler and deliver on the post-execution scheduler.
 * Profession types, the partner list and partner details pass through with only that threading
 * added. getProfessionals also maps a present result through attachCoordinates, which geocodes
 * each professional's address with GeocoderHelper, picks map drawables from the command's code and
 * drops entries left without usable coordinates. The postal-code lookup wraps GeocoderHelper's
 * reverse geocoding in a Single, while filterBelreDorVo delegates synchronously.
 */
package app.belredor

import android.location.Location
import executor.ThreadExecutor
import preferences.PreferenceRepository
import app.search.SearchItem
import app.support.SchedulerProvider
import app.user.store.AbstractUserStore
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Single

/**
 * preferences is only handed to AbstractUserStore, which supplies the UserStore members. The two
 * scheduler sources are kept apart: threadExecutor decides where repository and geocoder work is
 * subscribed, and postExecutionThread decides where subscribers receive results.
 */
internal class BelreDorInteractorImpl(
    preferences: PreferenceRepository,
    private val belreDorRepository: BelreDorRepository,
    private val geocoderHelper: GeocoderHelper,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: SchedulerProvider
) : AbstractUserStore(preferences), BelreDorInteractor {

    /**
     * A getter, so each read builds a fresh chain on the repository's Single; nothing is cached
     * here, and each subscription repeats the repository call.
     */
    override val professionTypes: Single<Optional<ProfessionTypeList>>
        get() = belreDorRepository.professionTypes
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * A null location, or coordinates with no postal code among the geocoder results, makes
     * GeocoderHelper throw IllegalArgumentException, which reaches the subscriber as an error
     * rather than as an empty string.
     */
    override fun getPostalCodeFromLocation(location: Location?): Single<String> {
        // The geocoder lookup runs inside the lambda passed to Single.fromCallable, not in this method's body.
        // Its IOException or IllegalArgumentException therefore surfaces from that lambda, not
        // from this call.
        return Single.fromCallable { geocoderHelper.reverseGeocodePostalCode(location) }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    /**
     * Unlike the other members this adds no schedulers, so the repository's filtering runs on the
     * caller's thread and returns at once.
     */
    override fun filterBelreDorVo(
        types: ProfessionTypeList?,
        belreDorVo: List<SearchItem>
    ): List<SearchItem> {
        return belreDorRepository.filterBelreDorVo(types, belreDorVo)
    }

    /**
     * command.code picks the profession and command.postalCode is passed as the repository's
     * zipCode. Because map sits before observeOn, the per-professional geocoding is not moved onto
     * the post-execution scheduler; only the finished list is.
     */
    override fun getProfessionals(command: ProfessionalCommand): Single<Optional<ProfessionalList>> {
        // Coordinates are attached inside the map lambda, before the scheduler calls in the chain.
        // This means one geocoder lookup per professional each time a result is delivered.
        return belreDorRepository.getProfessionals(command.code, command.postalCode)
            .map { optional ->
                if (optional.isPresent()) {
                    // When isPresent() is true the list is replaced by a geocoded, filtered copy.
                    Optional.of(attachCoordinates(command, optional.get()))
                } else {
                    // An absent result is passed on unchanged, so no geocoding happens and
                    // subscribers still get an empty Optional rather than an error.
                    optional
                }
            }
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    }

    /**
     * The partner details and partner list getters follow the same pattern as professionTypes: a
     * new chain per read, with threading added and no transformation.
     */
    override val partnerDetails: Single<Optional<PartnerListDetails>>
        get() = belreDorRepository.partnerDetails
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)
    override val partnerList: Single<Optional<PartnerList>>
        get() = belreDorRepository.partnerList
            .subscribeOn(threadExecutor.scheduler)
            .observeOn(postExecutionThread.scheduler)

    /**
     * Builds a new ProfessionalList from copies of the input entries; the input's entries are not
     * modified because each is replaced through copy. The order of the repository's list is kept,
     * minus the filtered entries.
     */
    private fun attachCoordinates(
        command: ProfessionalCommand,
        professionalList: ProfessionalList
    ): ProfessionalList {
        // After mapping, an entry is kept only if both its latitude and longitude differ from 0.0.
        // An address GeocoderHelper could not resolve comes back as 0.0, 0.0 and is removed. A
        // point at latitude 48.8 and longitude 0.0 is removed as well, because either coordinate
        // being exactly 0.0 is enough.
        val list = professionalList.professionalList.map {
            // One blocking geocoder call per professional, done before the code is examined. If
            // any call throws, map turns it into an error for the whole Single, so the subscriber
            // gets no partial list.
            val latLng = geocoderHelper.geocodeAddress(it.completeAddressForReverse())
            // An exact, case-sensitive string match on the command's code chooses one icon
            // together with its selected and unselected marker drawables. A code such as "med" in
            // lower case matches no branch and falls to the default. Every branch copies the same
            // geocoded latitude and longitude.
            when (command.code) {
                "MED" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_medecin,
                        markerSelected = R.drawable.ic_medecin_selected,
                        markerUnselected = R.drawable.ic_medecin_unselected
                    )
                }
                "PHA" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_pharmacy,
                        markerSelected = R.drawable.ic_pharmacy_selected,
                        markerUnselected = R.drawable.ic_pharmacy_unselected
                    )
                }
                "INF" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_medical_care,
                        markerSelected = R.drawable.ic_medical_care_selected,
                        markerUnselected = R.drawable.ic_medical_care_unselected
                    )
                }
                "ORT" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_speech_therapist,
                        markerSelected = R.drawable.ic_speech_therapist_selected,
                        markerUnselected = R.drawable.ic_speech_therapist_unselected
                    )
                }
                "AMB" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_ambulance,
                        markerSelected = R.drawable.ic_ambulance_selected,
                        markerUnselected = R.drawable.ic_ambulance_unselected
                    )
                }
                "LAB" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_laboratory,
                        markerSelected = R.drawable.ic_laboratory_selected,
                        markerUnselected = R.drawable.ic_laboratory_unselected
                    )
                }
                "PDC" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_podologue,
                        markerSelected = R.drawable.ic_podologue_selected,
                        markerUnselected = R.drawable.ic_podologue_unselected
                    )
                }
                "OTT" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_orthoptist,
                        markerSelected = R.drawable.ic_orthoptist_selected,
                        markerUnselected = R.drawable.ic_orthoptist_unselected
                    )
                }
                "CLI" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_clinical,
                        markerSelected = R.drawable.ic_clinical_selected,
                        markerUnselected = R.drawable.ic_clinical_unselected
                    )
                }
                "KIN" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_physiotherapy,
                        markerSelected = R.drawable.ic_physiotherapy_selected,
                        markerUnselected = R.drawable.ic_physiotherapy_unselected
                    )
                }
                "OPT" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_optical,
                        markerSelected = R.drawable.ic_optical_selected,
                        markerUnselected = R.drawable.ic_optical_unselected
                    )
                }
                "SAF" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_sagefemme,
                        markerSelected = R.drawable.ic_sagefemme_selected,
                        markerUnselected = R.drawable.ic_sagefemme_unselected
                    )
                }
                "RAD" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_radiology,
                        markerSelected = R.drawable.ic_radiology_selected,
                        markerUnselected = R.drawable.ic_radiology_unselected
                    )
                }
                "DEN" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_dental,
                        markerSelected = R.drawable.ic_dental_selected,
                        markerUnselected = R.drawable.ic_dental_unselected
                    )
                }
                "GAP" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_equipment,
                        markerSelected = R.drawable.ic_equipment_selected,
                        markerUnselected = R.drawable.ic_equipment_unselected
                    )
                }
                "HOP" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_hospital,
                        markerSelected = R.drawable.ic_hospital_selected,
                        markerUnselected = R.drawable.ic_hospital_unselected
                    )
                }
                "CMX" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_medical_center,
                        markerSelected = R.drawable.ic_medical_center_selected,
                        markerUnselected = R.drawable.ic_medical_center_unselected
                    )
                }
                else -> {
                    // Any code not listed above still gets coordinates, but uses ic_pro_finder for
                    // the icon and for both marker states, so selection does not change its
                    // marker.
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        icon = R.drawable.ic_pro_finder,
                        markerSelected = R.drawable.ic_pro_finder,
                        markerUnselected = R.drawable.ic_pro_finder
                    )
                }
            }
        }.filter { it.latitude != 0.0 && it.longitude != 0.0 }
        return ProfessionalList(list)
    }
}
