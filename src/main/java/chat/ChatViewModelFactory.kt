/*
 * Builds a ChatViewModel from the given Router and FormUseCase for a ViewModelProvider. Asking for
 * any class that ChatViewModel cannot be assigned to throws IllegalArgumentException.
 */
package chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import ru.terrakok.cicerone.Router

internal class ChatViewModelFactory (
    private val router: Router,
    private val formUseCase: FormUseCase
): ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            ChatViewModel(router, formUseCase) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
