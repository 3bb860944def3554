/*
 * Declares back navigation as the treatment screen's action toward its view model.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import com.fenbelia.mygfp.app.common.ViewInput

interface TreatmentViewModelInput : ViewInput {
    override fun onBackPressed()
}
