package detail

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.message.MessageState

/**
 * Actions the message detail screen sends to its view model.
 */
interface MessageDetailViewModelInput : ViewInput {
    fun retry()
    fun changeState(state: MessageState)
}
