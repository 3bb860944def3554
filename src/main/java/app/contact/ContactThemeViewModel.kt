/*
 * Shows a fixed list of contact themes and hands the chosen one back to the previous screen. The
 * list is published once as a success state at construction, and sub-theme requests are ignored.
 */
package app.contact

import app.support.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.app.theme.ThemeCallback
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import com.fenbelia.mygfp.data.model.contact.ContactThemeList
import ru.terrakok.cicerone.Router

class ContactThemeViewModel(router: Router,
                            private val requestCode: Int,
                            list: List<ContactTheme>) : BaseViewModel(router = router), ThemeCallback {

  init {
    viewState.value = StateSuccess(ContactThemeList(list))
  }

  // Does nothing for contact themes
  override fun onSubThemesRequested(theme: ContactTheme) {}

  override val input: ViewInput
    get() = this

  override fun onThemeSelected(theme: ContactTheme) {
    // Closes this screen and delivers the theme under the requestCode given to the constructor.
    router.exitWithResult(requestCode, theme)
  }
}
