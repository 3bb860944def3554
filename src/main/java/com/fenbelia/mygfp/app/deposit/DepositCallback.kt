package com.fenbelia.mygfp.app.deposit

import com.fenbelia.mygfp.app.deposit.vo.DepositForm

/**
 * define the possible call from item clicked
 */
interface DepositCallback {
    /**
     * This is called when a row in error or default state is tapped.
     */
    fun goToDetail(depositForm: DepositForm)
}
