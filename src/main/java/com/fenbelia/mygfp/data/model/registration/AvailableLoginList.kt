package com.fenbelia.mygfp.data.model.registration

import com.google.gson.annotations.SerializedName

/**
 * Available login list.
 *
 * @property list available logins
 */
data class AvailableLoginList(
    @SerializedName("logins")
    val list: List<String>
)
