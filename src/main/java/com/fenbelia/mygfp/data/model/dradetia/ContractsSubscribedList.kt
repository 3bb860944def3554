package com.fenbelia.mygfp.data.model.dradetia

import com.google.gson.annotations.SerializedName

/**
 * Contracts subscribed list.
 *
 * @property list list of contract subscribed
 */
data class ContractsSubscribedList(
    @SerializedName("contractSubscribed")
    val list: List<ContractSubscribed>
)
