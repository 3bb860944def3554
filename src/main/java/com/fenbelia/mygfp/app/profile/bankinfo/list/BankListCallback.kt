/*
 * Single-method contract through which bank list rows report a tapped bank entry.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import com.fenbelia.mygfp.data.model.bank.BankInfoDTO

fun interface  BankListCallback{
    fun onBankClick(bankInfo: BankInfoDTO)
}
