/*
 * Identifies address form fields; invalid-field states carry a constant's name.
 */
package app.address

enum class AddressField {
    RECIPIENT,
    LINE1,
    LINE2,
    LINE3,
    ZIPCODE,
    CITY,
}
