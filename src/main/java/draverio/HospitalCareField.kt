/*
 * Each constant's name is the field key put into StateInvalid when validation of that form field
 * fails.
 */
package draverio

enum class HospitalCareField {
    BENEFICIARY, EMAIL, PHONE, ADMISSION_DATE,
    HOSPITALIZATION_DURATION, HOSPITALIZATION_KIND,
    HOSPITAL_NAME, HOSPITAL_ADDRESS, HOSPITAL_POSTAL_CODE, HOSPITAL_CITY, HOSPITAL_PHONE, HOSPITAL_FAX, HOSPITAL_EMAIL
}
