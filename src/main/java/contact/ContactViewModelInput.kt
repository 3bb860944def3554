/*
 * Declares what the contact view feeds in: navigation to the file deposit, message type and theme
 * screens, plus the message text and document subjects.
 */
package contact

import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.common.ViewInput
import io.reactivex.subjects.BehaviorSubject

interface ContactViewModelInput : ViewInput {
    fun navigateToDepositFile()
    fun navigateToMessageType()
    fun navigateToMessageTheme()

    val messageInput: BehaviorSubject<String>

    val documents: BehaviorSubject<List<ProcessedFile>>
}
