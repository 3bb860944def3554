/*
 * Builds one row per recovery type in data, using its list position as id and sharing one
 * callback; null data builds no rows, and callers must request a build after setting data.
 */
package com.fenbelia.mygfp.app.dorvalor

import com.airbnb.epoxy.EpoxyController

class RecoveryController(
        private val callback: RecoveryCallback,
) : EpoxyController() {

    var data: List<RecoveryType>? = null

    override fun buildModels() {
        data?.forEachIndexed { index, type ->
            RecoveryTypeModel().
            id(index).
            callback4(callback).
            type2(type).
            addTo(this)
        }
    }
}
