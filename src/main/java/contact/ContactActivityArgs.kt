/*
 * Wraps the optional Message read from an Intent's "message" parcelable extra for the contact
 * screen.
 */
package contact

import android.content.Intent
import com.fenbelia.mygfp.data.model.message.Message

data class ContactActivityArgs(val message: Message? = null) {
    companion object {
        fun fromIntent(intent: Intent) = ContactActivityArgs(message = intent.getParcelableExtra("message"))
    }
}
