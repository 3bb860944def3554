/*
 * Names the three password fields that validation errors are tagged with.
 */
package editpassword

enum class EditPasswordField {
    OLDPASSWORD,
    NEWPASSWORD,
    REPEATNEWPASSWORD
}
