/*
 * Field keys whose names tag StateInvalid errors; the presenter uses IBAN and RIB.
 */
package bankform

enum class FormFieldName {
    BENEFICIARY, IBAN, RIB
}
