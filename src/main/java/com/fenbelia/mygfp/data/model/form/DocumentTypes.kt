/*
 * Parcelable wrapper for the DocumentType list Gson maps from the uploadDocumentsTypes key.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentTypes(
    @field:SerializedName("uploadDocumentsTypes") val typeList: List<DocumentType>
) : Parcelable
