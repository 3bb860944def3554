/*
 * Names the contact form fields; validation tags each StateInvalid with one of these names.
 */
package app.contact2

enum class ContactField {
    PHONENUMBER,
    MOBILENUMBER,
    EMAIL
}
