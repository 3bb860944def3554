/*
 * Parcelable id and value pair for one deposit document type; both default to empty strings.
 */
package com.fenbelia.mygfp.data.model.form

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class DepositDocumentType(
    val id: String = "",
    val value: String = ""
) : Parcelable
