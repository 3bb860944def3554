/*
 * Builds the item list for the affiliations screen from a map of company label to affiliations and
 * from flags the activity sets before each rebuild. For every non-empty group it adds a title row
 * followed by one row per affiliation. It then adds the optional error, placeholder and loading
 * rows, in that order. showPlaceHolder is recomputed only when the map is non-null, so it keeps
 * its last value while the map is null. loadingModel is lateinit and must be assigned before the
 * first build.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.TitleModelController
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel

class AffiliationController(
    val retry: View.OnClickListener): EpoxyController() {

    var loading = false
    var error = false
    var showPlaceHolder = false
    /**
     * String resource id for the error row; when null, the default affiliation error text is used.
     */
    var intError: Int? = null
    var mapAffiliation: Map<String, List<Affiliation>>? = null
    lateinit var loadingModel: LoadingModel

    override fun buildModels() {
        if (mapAffiliation != null) {
            if (mapAffiliation?.isNotEmpty() == true) {
                // A map with keys but only empty lists, e.g. {"A": [], "B": []}, counts as empty
                // and shows the placeholder.
                val isEmpty = mapAffiliation?.values?.all { it.isEmpty() } == true
                if (isEmpty) {
                    showPlaceHolder = true
                } else {
                    showPlaceHolder = false
                    for (companyName in mapAffiliation?.keys!!) {
                        val affiliationList = mapAffiliation!![companyName]
                        // Empty groups are skipped, so no title is added without rows under it.
                        if (affiliationList?.isNotEmpty() == true) {

                            TitleModelController()
                                .id(companyName)
                                .setTitle(companyName)
                                .addTo(this)

                            // Ids must be unique within one build, and the index alone would
                            // repeat across groups, so the affiliation's string form is part of
                            // the id.
                            for ((index, affiliation) in affiliationList.withIndex()) {
                                AffiliationModelController()
                                    .id("afffiliation $index: $affiliation")
                                    .setAffiliation2(affiliation)
                                    .addTo(this)
                            }
                        }
                    }
                }
            } else {
                showPlaceHolder = true
            }
        }

        // The error and placeholder rows use different fixed ids, so both can appear in the same
        // build.
        if (error) {
            ErrorModel(
                intError?.toInt() ?: R.string.affiliation_list_error
            )
                .onClick(retry)
                .id(40L)
                .addTo(this)
        }

        PlaceholderModel(R.string.affiliation_list_placeholder)
            .id(41L)
            .addIf(showPlaceHolder, this)

        // The loading row is added last, below any rows kept from the previous result.
        loadingModel.addIf(loading, this)
    }
}
