/*
 * Declares what a form view may touch: one BehaviorSubject per editable field, into which the view
 * pushes text with onNext and whose latest value it can read, plus two navigation calls and
 * savedFormId. HospitalCareViewModel implements it and returns itself as input.
 */
package draverio

import com.fenbelia.mygfp.app.common.ViewInput

import io.reactivex.subjects.BehaviorSubject

interface HospitalCareViewModelInput : ViewInput {
    val savedFormId: String?
    val beneficiary: BehaviorSubject<String>
    val beneficiaryId: BehaviorSubject<String>
    val patientEmail: BehaviorSubject<String>
    val patientPhone: BehaviorSubject<String>
    fun onBeneficiarySelected()
    val admissionDate: BehaviorSubject<String>
    val hospitalizationDuration: BehaviorSubject<String>
    fun openHospitalizationKindScreen()
    val hospitalizationKind: BehaviorSubject<String>
    val hospitalName: BehaviorSubject<String>
    val hospitalAddress: BehaviorSubject<String>
    val hospitalAddress2: BehaviorSubject<String>
    val hospitalPostalCode: BehaviorSubject<String>
    val hospitalCity: BehaviorSubject<String>
    val hospitalPhone: BehaviorSubject<String>
    val hospitalFax: BehaviorSubject<String>
    val hospitalEmail: BehaviorSubject<String>
}
