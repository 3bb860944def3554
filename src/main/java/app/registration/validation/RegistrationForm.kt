package app.registration.validation

/**
 * Snapshot of the id and both password inputs, validated together before the command is built.
 */
class RegistrationForm(
    val id: String,
    val password: String,
    val repeatPassword: String
)
