package contact

/**
 * Fields ContactViewModel validates; the name goes into StateInvalid.type.
 */
enum class FormField {
    EMAIL,
    TYPE,
    THEME,
    MESSAGE
}
