/*
 * Parcelable code and label pair for one document subtype.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentSubTypes(
    val subTypeCode: String = "",
    val subTypeLabel: String = ""
) : Parcelable
