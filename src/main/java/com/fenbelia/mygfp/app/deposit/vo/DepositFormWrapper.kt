/*
 * Pairs a deposit form with a view state, which defaults to StateIdle.
 */
package com.fenbelia.mygfp.app.deposit.vo

import app.support.StateBase
import app.support.StateIdle

data class DepositFormWrapper(
        val depositForm: DepositForm,
        val viewState: StateBase = StateIdle
)
