/*
 * A name/value string pair that Gson decodes and @Parcelize makes parcelable, used as each entry
 * of PartnerDetail.parameters.
 */
package com.fenbelia.mygfp.data.model.user

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DetailParameter(
    @field:SerializedName("name") val name: String,
    @field:SerializedName("value") val value: String
) : Parcelable
