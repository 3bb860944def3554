/*
 * Keys naming which recovery form field a validation error targets.
 */
package app.recovery.init

enum class FormField {
    ID,
    SSNUMBER
}
