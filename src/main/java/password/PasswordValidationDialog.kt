package password

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.error.ApiException
import com.github.salomonbrys.kodein.KodeinInjected
import com.github.salomonbrys.kodein.instance
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import io.reactivex.disposables.Disposable

/**
 * Asks the current password before a profile edit and checks it with the server
 * (UserUseCase.checkPassword); the listener hears only of a password the server accepted.
 */
class PasswordValidationDialog(private val listener: OnValidatedListener? = null) : DialogFragment() {

    interface OnValidatedListener {
        fun onValidated()
    }

    private var check: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation), the dialog has lost its listener and could tell
        // nobody of the check, so it closes and the user starts the edit again.
        if (listener == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val passwordLayout = TextInputLayout(requireContext())
        val password = TextInputEditText(passwordLayout.context)
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordLayout.addView(password)
        passwordLayout.hint = getString(R.string.layout_password_old)
        val dialog = AlertDialog.Builder(requireContext())
            .setView(passwordLayout)
            .setPositiveButton(R.string.validate, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        // The positive button gets its own listener so a refused password keeps the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener { checkPassword(passwordLayout, password.text.toString()) }
        }
        return dialog
    }

    private fun checkPassword(passwordLayout: TextInputLayout, password: String) {
        passwordLayout.error = null
        if (password.isEmpty()) {
            passwordLayout.error = getString(R.string.form_should_not_be_blank)
            return
        }
        check?.dispose()
        // The host's graph (ProfileFragment or BankListActivity) has the Context the use case needs.
        val host = parentFragment as? KodeinInjected ?: activity as KodeinInjected
        check = host.injector.kodein().value.instance<UserUseCase>()
            .checkPassword(password)
            .subscribe({ onPasswordValidated() }, { passwordLayout.error = getString(errorMessage(it)) })
    }

    private fun onPasswordValidated() {
        dismiss()
        listener?.onValidated()
    }

    // A refused password comes back as an API error (401)
    private fun errorMessage(error: Throwable): Int =
        if (error is ApiException) error.getResId(R.string.generic_error) else R.string.server_error

    override fun onDestroy() {
        check?.dispose()
        super.onDestroy()
    }
}
