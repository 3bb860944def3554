package app.belredor

import android.location.Location
import app.executor.ThreadExecutor
import app.preferences.PreferenceRepository
import app.search.SearchItem
import app.support.SchedulerProvider
import app.user.store.AbstractUserStore
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.command.ProfessionalCommand
import com.fenbelia.mygfp.data.model.belredor.ProfessionTypeList
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import com.fenbelia.mygfp.data.model.user.PartnerList
import com.fenbelia.mygfp.data.model.user.PartnerListDetails
import t5.r_2
import v4.c_2

/**
 * Every stream it exposes is chained with threadExecutor.scheduler first and
 * postExecutionThread.scheduler second.
 */
internal class BelreDorInteractorImpl(
    preferences: PreferenceRepository,
    private val belreDorRepository: BelreDorRepository,
    private val geocoderHelper: GeocoderHelper,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: SchedulerProvider
) : AbstractUserStore(preferences), BelreDorInteractor {

    override val professionTypes: r_2<c_2<ProfessionTypeList>>
        get() = belreDorRepository.professionTypes
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    override fun getPostalCodeFromLocation(location: Location?): r_2<String> {
        // The geocoder lookup runs inside the lambda passed to r_2.f, not in this method's body.
        // Its IOException or IllegalArgumentException therefore surfaces from that lambda, not
        // from this call.
        return r_2.f { geocoderHelper.reverseGeocodePostalCode(location) }
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)
    }

    override fun filterBelreDorVo(
        types: ProfessionTypeList?,
        belreDorVo: List<SearchItem>
    ): List<SearchItem> {
        // Plain synchronous pass-through, with no schedulers applied.
        return belreDorRepository.filterBelreDorVo(types, belreDorVo)
    }

    override fun getProfessionals(command: ProfessionalCommand): r_2<c_2<ProfessionalList>> {
        // Coordinates are attached inside the i lambda, before the scheduler calls in the chain.
        // This means one geocoder lookup per professional each time a result is delivered.
        return belreDorRepository.getProfessionals(command.code, command.postalCode)
            .i { optional ->
                if (optional.d()) {
                    // When d() is true the list is replaced by a geocoded, filtered copy.
                    c_2.e(attachCoordinates(command, optional.c()))
                } else {
                    // Otherwise the value is passed on as it came.
                    optional
                }
            }
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)
    }

    override val partnerDetails: r_2<c_2<PartnerListDetails>>
        get() = belreDorRepository.partnerDetails
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)
    override val partnerList: r_2<c_2<PartnerList>>
        get() = belreDorRepository.partnerList
            .l(threadExecutor.scheduler)
            .j(postExecutionThread.scheduler)

    /**
     * Builds a new list. Each professional is copied with geocoded coordinates and one icon set,
     * picked from command.code. Because the code comes from the command, every entry in one list
     * gets the same icons. Example: ten professionals mean ten forward-geocode requests, run one
     * after another.
     */
    private fun attachCoordinates(
        command: ProfessionalCommand,
        professionalList: ProfessionalList
    ): ProfessionalList {
        val list = professionalList.professionalList.map {
            // Runs before the code switch, so even an unknown code gets coordinates. An
            // IOException or NullPointerException from the geocoder ends the whole mapping.
            val latLng = geocoderHelper.geocodeAddress(it.completeAddressForReverse())
            when (command.code) {
                "MED" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_medecin,
                        iconDrawableSelectedRes = R.drawable.ic_medecin_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_medecin_unselected
                    )
                }
                "PHA" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_pharmacy,
                        iconDrawableSelectedRes = R.drawable.ic_pharmacy_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_pharmacy_unselected
                    )
                }
                "INF" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_medical_care,
                        iconDrawableSelectedRes = R.drawable.ic_medical_care_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_medical_care_unselected
                    )
                }
                "ORT" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_speech_therapist,
                        iconDrawableSelectedRes = R.drawable.ic_speech_therapist_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_speech_therapist_unselected
                    )
                }
                "AMB" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_ambulance,
                        iconDrawableSelectedRes = R.drawable.ic_ambulance_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_ambulance_unselected
                    )
                }
                "LAB" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_laboratory,
                        iconDrawableSelectedRes = R.drawable.ic_laboratory_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_laboratory_unselected
                    )
                }
                "PDC" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_podologue,
                        iconDrawableSelectedRes = R.drawable.ic_podologue_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_podologue_unselected
                    )
                }
                "OTT" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_orthoptist,
                        iconDrawableSelectedRes = R.drawable.ic_orthoptist_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_orthoptist_unselected
                    )
                }
                "CLI" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_clinical,
                        iconDrawableSelectedRes = R.drawable.ic_clinical_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_clinical_unselected
                    )
                }
                "KIN" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_physiotherapy,
                        iconDrawableSelectedRes = R.drawable.ic_physiotherapy_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_physiotherapy_unselected
                    )
                }
                "OPT" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_optical,
                        iconDrawableSelectedRes = R.drawable.ic_optical_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_optical_unselected
                    )
                }
                "SAF" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_sagefemme,
                        iconDrawableSelectedRes = R.drawable.ic_sagefemme_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_sagefemme_unselected
                    )
                }
                "RAD" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_radiology,
                        iconDrawableSelectedRes = R.drawable.ic_radiology_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_radiology_unselected
                    )
                }
                "DEN" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_dental,
                        iconDrawableSelectedRes = R.drawable.ic_dental_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_dental_unselected
                    )
                }
                "GAP" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_equipment,
                        iconDrawableSelectedRes = R.drawable.ic_equipment_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_equipment_unselected
                    )
                }
                "HOP" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_hospital,
                        iconDrawableSelectedRes = R.drawable.ic_hospital_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_hospital_unselected
                    )
                }
                "CMX" -> {
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_medical_center,
                        iconDrawableSelectedRes = R.drawable.ic_medical_center_selected,
                        iconDrawableUnselectedRes = R.drawable.ic_medical_center_unselected
                    )
                }
                else -> {
                    // Any code not listed above uses ic_pro_finder for all three icon states.
                    it.copy(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude,
                        iconDrawableRes = R.drawable.ic_pro_finder,
                        iconDrawableSelectedRes = R.drawable.ic_pro_finder,
                        iconDrawableUnselectedRes = R.drawable.ic_pro_finder
                    )
                }
            }
        }.filter { it.latitude != 0.0 && it.longitude != 0.0 }
        // The filter keeps only entries whose latitude and longitude are both non-zero. This drops
        // every address the geocoder could not place, because those keep 0.0, 0.0. It also drops
        // any result lying exactly on latitude 0 or longitude 0.
        return ProfessionalList(list)
    }
}
