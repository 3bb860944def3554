/*
 * Builds one forward-screen row per ScreenItem in data, and every row shares the same selection
 * callback. Callers set data and then call requestModelBuild.
 */
package com.fenbelia.mygfp.app.deposit.intermediate

import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.app.common.ForwardScreenModelController
import com.fenbelia.mygfp.app.common.ScreenItem
import com.fenbelia.mygfp.app.common.ScreenSelectionListener

class IntermediateDepositController(private val callback: ScreenSelectionListener): EpoxyController() {

    var data: List<ScreenItem>? = null

    override fun buildModels() {
        // A null data list builds no rows. Ids are list positions, so two identical items still
        // get distinct ids.
        data?.forEachIndexed { index, item ->
            ForwardScreenModelController().id(index)
                    .setScreen(item)
                    .setCallback(callback)
                    .addTo(this)
        }
    }
}
