/*
 * Builds the beneficiary screen's Epoxy rows from its flags: one row per beneficiary, then an
 * optional error row wired to the retry listener, a placeholder row and a loading row.
 */
package com.fenbelia.mygfp.app.beneficiary

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList

class BeneficiaryController constructor(private val retry: View.OnClickListener) : EpoxyController() {

    var loading = false
    var error = false
    var showPlaceHolder = false
    /**
     * When non-null, replaces R.string.beneficiary_error as the error row's text resource.
     */
    var intError: Int? = null
    lateinit var loadingModel: LoadingModel
    var beneficiaryList: BeneficiaryList? = null

    /**
     * Rows are added in this fixed order, so the error, placeholder and loading rows come after
     * any beneficiary rows. The fixed ids 40 and 41 keep those rows identified across rebuilds.
     */
    override fun buildModels() {
        beneficiaryList?.beneficiaryList?.forEach { it ->
            BeneficiaryModel_().id(it.familyPosition).beneficiary(it).addTo(this)
        }

        if (error) {
            ErrorModel(intError ?: R.string.beneficiary_error).onClick(retry).id(40)
                    .addTo(this)
        }

        PlaceholderModel(R.string.beneficiary_placeholder).id(41).addIf(showPlaceHolder, this)

        loadingModel.addIf(loading, this)
    }
}
