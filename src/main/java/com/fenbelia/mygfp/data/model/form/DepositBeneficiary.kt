/*
 * Parcelable value for one deposit beneficiary: first name, MEMBER_RANK and family position.
 */
package com.fenbelia.mygfp.data.model.form

import android.annotation.SuppressLint
import android.os.Parcelable
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import kotlinx.parcelize.Parcelize

/**
 * With no arguments it is a MAIN member at position 1 with an empty name.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class DepositBeneficiary(
    val firstName: String = "",
    val rank: MEMBER_RANK = MEMBER_RANK.MAIN,
    val familyPosition: Int = 1
) : Parcelable
