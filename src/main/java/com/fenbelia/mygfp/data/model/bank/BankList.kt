package com.fenbelia.mygfp.data.model.bank

/**
 * Convenient wrapper to store a list of RIBs.
 */
data class BankList (val list: List<RIB>)
