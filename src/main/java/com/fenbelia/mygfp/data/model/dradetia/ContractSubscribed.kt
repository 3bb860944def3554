package com.fenbelia.mygfp.data.model.dradetia

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/**
 * Contract subscribed.
 *
 * @property outgoingDate outgoing date
 * @property familyPosition family position
 */
data class ContractSubscribed(
    @SerializedName("outgoingDate")
    val outgoingDate: DateTime?,
    @SerializedName("familyPosition")
    val familyPosition: Int
)
