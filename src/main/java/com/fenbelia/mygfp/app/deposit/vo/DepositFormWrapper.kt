package com.fenbelia.mygfp.app.deposit.vo

import app.support.a0_2
import app.support.o_2

/**
 * Pairs a form with a view state that defaults to o_2 when none is given.
 */
data class DepositFormWrapper(
        val depositForm: DepositForm,
        val viewState: a0_2 = o_2
)
