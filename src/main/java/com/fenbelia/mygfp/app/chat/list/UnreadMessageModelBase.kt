package com.fenbelia.mygfp.app.chat.list

import com.airbnb.epoxy.EpoxyModelClass
import com.fenbelia.mygfp.R

/**
 * A message not read yet; UnreadMessageModelController draws it.
 */
@EpoxyModelClass(layout = R.layout.item_chat_message_unread)
abstract class UnreadMessageModelBase : MessageItemModel()
