/*
 * Turns the list given to setData into rows, each wired to the callback passed at construction.
 */
package com.fenbelia.mygfp.app.registration.validation.id

import com.airbnb.epoxy.TypedEpoxyController

class LoginListController(private val callback: LoginCallback) : TypedEpoxyController<List<String>>() {

    override fun buildModels(data: List<String>) {
        // Row ids come from list positions, so two equal login strings still become distinct rows.
        data.forEachIndexed { index, item ->
            LoginModel()
                .id(index)
                .login(item)
                .setCallback5(callback)
                .addTo(this)
        }
    }
}
