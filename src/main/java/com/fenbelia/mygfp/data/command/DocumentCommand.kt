/*
 * Carries a file's content and name together with the document details that describe it.
 */
package com.fenbelia.mygfp.data.command

import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

/**
 * Billing date, amount, subtype and professional id are optional and default to null.
 */
data class DocumentCommand(
    val fileContent: String,
    val fileName: String,
    val typeCode: String,
    val rank: MEMBER_RANK,
    val familyPosition: Int,
    val billingDate: String? = null,
    val amount: String? = null,
    val subTypeCode: String? = null,
    val professionalId: String? = null
)
