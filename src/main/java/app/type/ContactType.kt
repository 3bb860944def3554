/*
 * Pairs a display label with a key for one contact type.
 */
package app.type

data class ContactType(
    val label: String,
    val key: String
)
