package com.fenbelia.mygfp.data.model.profile

import serialization.JsonField

/**
 * Maps the JSON "profiles" array onto list.
 */
data class ProfileList(@JsonField("profiles") val list: List<Profile>)
