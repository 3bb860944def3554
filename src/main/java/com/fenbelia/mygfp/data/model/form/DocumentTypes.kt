package com.fenbelia.mygfp.data.model.form

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

/**
 * typeList has no default, so this class has no no-argument constructor.
 */
@Parcelize
data class DocumentTypes(
    @field:c_2("uploadDocumentsTypes") val typeList: List<DocumentType>
) : Parcelable
