package contact

/**
 * Fields of the contact screen that can show an error, matched by name against StateInvalid.type.
 */
enum class ContactField {
    TYPE,
    THEME,
    MESSAGE,
    DOCUMENTS
}
