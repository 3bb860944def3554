/*
 * Wraps BankInfoDTO entries; @Keep keeps the class through code shrinking.
 */
package com.fenbelia.mygfp.data.model.bank

import androidx.annotation.Keep

@Keep
data class BankListDto(val list: List<BankInfoDTO>)
