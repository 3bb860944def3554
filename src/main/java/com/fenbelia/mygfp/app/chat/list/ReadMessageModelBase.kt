package com.fenbelia.mygfp.app.chat.list

import com.airbnb.epoxy.EpoxyModelClass
import com.fenbelia.mygfp.R

/**
 * A message already read; ReadMessageModelController draws it.
 */
@EpoxyModelClass(layout = R.layout.item_chat_message)
abstract class ReadMessageModelBase : MessageItemModel()
