/*
 * Holds a beneficiary's first and last name as two non-null strings.
 */
package com.fenbelia.mygfp.data.model.beneficiary

data class BeneficiaryNameValues(
        val firstName: String,
        val lastName: String
)
