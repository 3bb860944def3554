/*
 * One snapshot of both password entries, which the recovery view model validates together.
 */
package app.passwordrecovery

class PasswordForm(
    val password: String,
    val repeatPassword: String
)
