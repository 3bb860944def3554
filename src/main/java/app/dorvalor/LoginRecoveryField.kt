/*
 * Names the four login recovery form fields that validation errors point at.
 */
package app.dorvalor

enum class LoginRecoveryField {
    NAME,
    BIRTHDATE,
    SSNUMBER,
    ZIPCODE
}
