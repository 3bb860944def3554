/*
 * Builds one ServiceItemModel per service item, all sharing the one click callback.
 */
package com.fenbelia.mygfp.app.dashboard

import com.airbnb.epoxy.TypedEpoxyController

class DashboardController(
    private val callback: ((DashboardServiceItem) -> Unit)? = null
) : TypedEpoxyController<List<DashboardServiceItem>>() {

    override fun buildModels(data: List<DashboardServiceItem>?) {
        data?.forEach {
            // The id joins label and count, so a count change gives the model a new id.
            ServiceItemModel(it, callback)
                .id("${it.label}:${it.notifCount}")
                .addTo(this)
        }
    }

}
