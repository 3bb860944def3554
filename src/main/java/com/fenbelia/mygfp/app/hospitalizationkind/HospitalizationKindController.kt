/*
 * Turns the screen's state flags into Epoxy rows: one row per hospitalization type, then an
 * optional error row with a retry click, an optional placeholder and an optional loading row. The
 * rows change only when requestModelBuild is called, so callers set the flags first and then
 * request a build.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import android.view.View
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

class HospitalizationKindController(
    private val retry: View.OnClickListener,
    private val callback: HospitalizationKindCallback
) : EpoxyController() {

    /**
     * Read on every build, so it has to be assigned before the first requestModelBuild.
     */
    lateinit var loadingModel: LoadingModel

    var loading = false
    var error = false
    var intError: Int? = null

    var showPlaceHolder = false

    var hospitalizationTypes: List<HospitalizationType>? = null

    override fun buildModels() {
        // Row ids come from typeCode, so each type needs a distinct code for Epoxy to tell rows
        // apart.
        hospitalizationTypes?.forEach {
            HospitalizationTypeModel_()
                .id(it.typeCode)
                .type(it)
                .setCallback(callback)
                .addTo(this)
        }

        // The error row sits below any type rows that are already shown, and clicking it calls the
        // retry listener.
        if (error) {
            ErrorModel(intError ?: R.string.hospitalization_types_error)
                .onClick(retry)
                .id(40L)
                .addTo(this)
        }

        PlaceholderModel(R.string.beneficiary_placeholder)
            .id(41L)
            .addIf(showPlaceHolder, this)

        loadingModel .addIf(loading, this)
    }

}
