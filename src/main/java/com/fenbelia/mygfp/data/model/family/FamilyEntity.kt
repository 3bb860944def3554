/*
 * Holds a parsed family: its member list and the required total.
 */
package com.fenbelia.mygfp.data.model.family

import com.fenbelia.mygfp.data.model.family.member.MemberEntity

data class FamilyEntity(val member: List<MemberEntity>, val total: Int)
