/*
 * Immutable payload for submitting bank details: prestation and cotisation flags, member rank and
 * family position, account owner and IBAN. The RIB file content and name are required, and the
 * SEPA pair defaults to null.
 */
package com.fenbelia.mygfp.data.command

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

data class BankCommand(
    val prestation: Boolean,
    val cotisation: Boolean,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val owner: String,
    val iban: String,
    val fileRibContent: String,
    val fileRibName: String,
    val fileSepaContent: String? = null,
    val fileSepaName: String? = null
)
