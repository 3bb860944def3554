/*
 * Registration fields; their names tag which input a validation error concerns.
 */
package registration

enum class RegistrationField { NAME, BIRTHDATE, ZIPCODE, SSNUMBER }
