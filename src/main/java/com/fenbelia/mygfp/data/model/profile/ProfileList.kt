/*
 * Wraps the profile list that Gson reads from the JSON key profiles.
 */
package com.fenbelia.mygfp.data.model.profile

import com.google.gson.annotations.SerializedName

data class ProfileList(@SerializedName("profiles") val list: List<Profile>)
