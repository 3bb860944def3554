/*
 * Names the registration form fields; each name tags a field's validation error.
 */
package app.registration.validation

enum class FormField {
    ID,
    PASSWORD,
    REPEATPASSWORD
}
