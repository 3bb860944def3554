/*
 * Parcelable document type with code, label, TypeDoc category and optional subtypes; Gson reads
 * the subtypes from the uploadDocumentsSubtypes key, and the field defaults to null rather than
 * empty.
 */
package com.fenbelia.mygfp.data.model.form

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DocumentType(
    val typeCode: String = "",
    val typeLabel: String = "",
    val typeDoc: TypeDoc = TypeDoc.UNKNOWN,
    @field:SerializedName("uploadDocumentsSubtypes") val uploadDocumentsSubtypes: List<DocumentSubTypes>? = null
) : Parcelable
