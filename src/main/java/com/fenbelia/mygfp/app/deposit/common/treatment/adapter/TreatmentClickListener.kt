/*
 * Callbacks the treatment adapter uses to report row actions, each given the item and the row's
 * layout position when the event happens.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.adapter

import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment

interface TreatmentClickListener {


    fun onAmoutChanged(item: AppTreatment, itemPosition: Int, amount: String)
    fun onDeleteClick(item: AppTreatment, itemPosition: Int)
    fun onDateClick(item: AppTreatment, itemPosition: Int)
    fun onBeneficiaryClick(item: AppTreatment, itemPosition: Int)
}
