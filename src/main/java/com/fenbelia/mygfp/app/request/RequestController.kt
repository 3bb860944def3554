/*
 * Builds one Epoxy model per request, using its screen name as the model id, so two requests with
 * the same screen name share an id.
 */
package com.fenbelia.mygfp.app.request

import com.airbnb.epoxy.TypedEpoxyController
import app.request.RequestVo

/**
 * Epoxy Controller for the request list.
 */
class RequestController(private val callback: RequestCallback) : TypedEpoxyController<List<RequestVo>>() {
    override fun buildModels(data: List<RequestVo>) {
        data.forEach {
            RequestModel()
                    .id(it.screenName)
                    .vo(it)
                    .callback(null)
                    .addTo(this)
        }
    }
}
