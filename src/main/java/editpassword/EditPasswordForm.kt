/*
 * Holds one snapshot of the three password inputs for validation.
 */
package editpassword

data class EditPasswordForm(
    val oldPassword: String,
    val newPassword: String,
    val newPasswordRepeat: String
)
