/*
 * Turns a list of SearchItem into one Epoxy model per item, keyed by the item's index, with every
 * model wired to the same click callback.
 */
package com.fenbelia.mygfp.app.belredor.search

import com.airbnb.epoxy.TypedEpoxyController
import app.search.SearchItem

class BelreDorSearchController(private val belreDorSearchCallback: BelreDorSearchCallback) : TypedEpoxyController<List<SearchItem>>() {
    override fun buildModels(data: List<SearchItem>) {
        data.forEach {
            BelreDorSearchModelController()
                .id(it.index)
                .vo(it)
                .setCallback(belreDorSearchCallback)
                .addTo(this)
        }
    }
}
