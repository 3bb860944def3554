/*
 * Declares the actions the chat screen can call on its view model: opening a contact request and
 * reloading.
 */
package chat

import com.fenbelia.mygfp.app.common.ViewInput

internal interface ChatViewModelInput: ViewInput {
    fun navigateToContactRequest()
    fun retry()
}
