/*
 * Turns contract lists grouped by label into Epoxy models. Each non-empty group gets a title row
 * and then one row per contract, followed by an error row, a placeholder and a loading row when
 * their flags ask for them. The activity sets mapContracts, loading, error and intError and then
 * calls requestModelBuild. buildModels reads all of these fields on every pass, so they must be
 * set before the rebuild is requested.
 */
package com.fenbelia.mygfp.app.profile.contracts

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.TitleModelController
import com.fenbelia.mygfp.data.model.contracts.Contract
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel

class ContractListController(val retry: View.OnClickListener) : EpoxyController() {
    /**
     * Null means no result has arrived yet, so no rows are listed and the placeholder is not
     * switched on.
     */
    var mapContracts: Map<String, List<Contract>>? = null

    var loading = false

    var error = false

    var intError: Int? = null

    var showPlaceHolder = false

    lateinit var loadingModel: LoadingModel

    override fun buildModels() {
        mapContracts?.let { data ->

            if (data.isNotEmpty() && data.values.any { it.isNotEmpty() }) {
                data.forEach { entry ->
                    val contracts = entry.value
                    if (contracts.isNotEmpty()) {
                        TitleModelController()
                                .id(entry.key)
                                .setTitle(entry.key)
                                .setTitleRes(R.string.contract_options)
                                .addTo(this@ContractListController)

                        contracts.forEachIndexed { index, contract ->
                            ContractModelController()
                                    .id("contract $index: $contract")
                                    .setContract2(contract)
                                    .addTo(this)
                        }
                    }
                }
            } else {
                showPlaceHolder = true
            }
        }

        if (error) {
            // When intError is null, the generic contract list error text is used.
            ErrorModel(intError ?: R.string.contract_list_error)
                    .onClick(retry)
                    .id(40)
                    .addTo(this@ContractListController)
        }

        PlaceholderModel(R.string.contract_list_placeholder)
                .id(41)
                .addIf(showPlaceHolder, this)


        // loadingModel is lateinit, so it must be assigned before the first build.
        loadingModel.addIf(loading, this)
    }

}
