/*
 * Builds one Epoxy model per entry, using its label value as the id, and passes each the shared
 * callback so clicks reach the owner.
 */
package com.fenbelia.mygfp.app.simplelist

import com.airbnb.epoxy.TypedEpoxyController

/**
 * Epoxy Controller for a simple list
 */
class SimpleListController(private val callback: SimpleListCallback) : TypedEpoxyController<List<SimpleListVo>>() {
    override fun buildModels(data: List<SimpleListVo>) {
        data.forEach {
            SimpleListModel()
                    .id(it.label)
                    .simpleVo(it)
                    .callback(callback)
                    .addTo(this)
        }
    }
}
