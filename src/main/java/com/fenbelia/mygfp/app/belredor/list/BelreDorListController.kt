/*
 * Builds the Epoxy list from plain mutable fields: one row per professional, then an optional
 * placeholder, an error row and a loading row, in that order. Callers set the fields and must then
 * call requestModelBuild, because changing a field does not rebuild anything.
 */
package com.fenbelia.mygfp.app.belredor.list

import com.airbnb.epoxy.AutoModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.belredor.Professional
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel
import nz.co.trademe.mapme.LatLng

class BelreDorListController(
    private val belreDorListCallback: BelreDorListCallback
) : EpoxyController() {

    var error = false
    var loading = false
    /**
     * Epoxy's AutoModel processing creates this model and gives it its id before buildModels runs,
     * so it can be used without assignment here.
     */
    @AutoModel
    lateinit var loadingModel : LoadingModel
    var showPlaceHolder : Boolean = false
    var professionalList : List<Professional>? = null

    override fun buildModels() {
        professionalList?.forEach {
            ProfessionalItemModel_()
                .id(LatLng(it.latitude, it.longitude).hashCode())
                .professional(it)
                .callback(belreDorListCallback)
                .addTo(this)
        }

        PlaceholderModel(R.string.pro_finder_list_placeholder)
            .id(3, 1)
            .addIf(showPlaceHolder, this)

        if(error) {
            ErrorModel(R.string.pro_finder_list_error)
                .id(2, 1)
                .addTo(this)
        }

        loadingModel.addIf(loading, this)
    }
}
