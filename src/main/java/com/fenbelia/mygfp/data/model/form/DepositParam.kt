/*
 * Parcelable set of deposit form choices: the beneficiaries, plus a main and an alternative list
 * of DocumentType entries, each list defaulting to empty.
 */
package com.fenbelia.mygfp.data.model.form

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class DepositParam(
    val beneficiaryList: List<DepositBeneficiary> = emptyList(),
    val documentType: List<DocumentType> = emptyList(),
    val alternativeDocumentType: List<DocumentType> = emptyList()
) : Parcelable
