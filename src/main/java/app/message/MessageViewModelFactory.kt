/*
 * Builds MessageDetailViewModel for ViewModelProvider from the message, router and form use case
 * held here; any other class throws IllegalArgumentException.
 */
package app.message

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import com.fenbelia.mygfp.data.model.message.Message
import detail.MessageDetailViewModel
import ru.terrakok.cicerone.Router

class MessageViewModelFactory(private val message: Message,
                              private val router: Router,
                              private val formUseCase: FormUseCase) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    // isAssignableFrom also passes for ViewModel or another supertype, and that request still
    // receives a MessageDetailViewModel, so the cast below holds.
    if (modelClass.isAssignableFrom(MessageDetailViewModel::class.java)) {
      return MessageDetailViewModel(message, router, formUseCase) as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}
