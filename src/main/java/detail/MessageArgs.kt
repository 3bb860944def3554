package detail

import android.content.Intent
import com.fenbelia.mygfp.data.model.message.Message

/**
 * The message MessageDetailActivity was started for, read from its "message" extra.
 */
data class MessageArgs(val message: Message) {
    companion object {
        fun from(intent: Intent) = MessageArgs(message = intent.getParcelableExtra<Message>("message")!!)
    }
}
