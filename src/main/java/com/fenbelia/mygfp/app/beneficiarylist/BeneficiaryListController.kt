/*
 * Builds the list's rows from fields that the activity sets: one row per beneficiary, then the
 * error, placeholder and loading rows in that order. Setting a field does nothing until
 * requestModelBuild is called.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import android.view.View
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

class BeneficiaryListController(
        private val retry: View.OnClickListener,
        private val callback: BeneficiarySelectedCallback,
        private val rank: MEMBER_RANK?) : EpoxyController() {

    var beneficiaryList: BeneficiaryList? = null
    var error = false
    var loading = false
    var intError : Int? = null
    var showPlaceHolder = false

    lateinit var loadingModel : LoadingModel

    override fun buildModels() {
        // Row ids come from familyPosition, so two beneficiaries at the same position would clash
        // as Epoxy ids.
        beneficiaryList?.beneficiaryList?.forEach {
            // The run block returns Unit even when the rank differs, so the ?: branch runs only
            // when rank is null and then adds every beneficiary.
            rank?.run {
                if (this == it.rank) {
                    BeneficiaryListModelController()
                            .id(it.familyPosition)
                            .beneficiary(it)
                            .setCallback(callback)
                            .addTo(this@BeneficiaryListController)
                }
            } ?: run {
                BeneficiaryListModelController()
                        .id(it.familyPosition)
                        .beneficiary(it)
                        .setCallback(callback)
                        .addTo(this@BeneficiaryListController)
            }
        }

        if (error) {
            // Uses the error string from the last StateError, or the default string when there is
            // none.
            ErrorModel(intError ?: R.string.beneficiary_error)
                    .onClick(retry)
                    .id(40)
                    .addTo(this@BeneficiaryListController)
        }

        PlaceholderModel(R.string.beneficiary_placeholder)
                .id(41)
                .addIf(showPlaceHolder, this)

        // loadingModel must be assigned before the first build, or reading it throws
        // UninitializedPropertyAccessException.
        loadingModel.addIf(loading, this@BeneficiaryListController)
    }
}
