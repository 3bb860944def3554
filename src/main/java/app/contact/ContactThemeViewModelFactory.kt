/*
 * Builds ContactThemeViewModel for ViewModelProvider, passing on the router, request code and
 * theme list held here; any other class throws IllegalArgumentException.
 */
package app.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import ru.terrakok.cicerone.Router

class ContactThemeViewModelFactory(private val router: Router,
                                   private val requestCode: Int,
                                   private val list: List<ContactTheme>) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    if (modelClass.isAssignableFrom(ContactThemeViewModel::class.java)) {
      // The unchecked cast holds because the check above ensures T is a supertype of
      // ContactThemeViewModel.
      return ContactThemeViewModel(router, requestCode, list) as T
    }
    throw IllegalArgumentException("Unknown ViewModel class")
  }
}
