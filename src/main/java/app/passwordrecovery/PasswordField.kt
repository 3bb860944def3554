/*
 * Field keys; their enum names tag StateInvalid errors in the recovery view model.
 */
package app.passwordrecovery

enum class PasswordField {
    PASSWORD, REPEATPASSWORD
}
