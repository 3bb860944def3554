package com.fenbelia.mygfp.app.belredor.search

import android.location.Location
import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import m6.a_2
import m6.b_2
import n6.y_2

/**
 * Exposes the search inputs and a send trigger, and lets the presenter show the form, clear
 * results or list professionals.
 */
interface BelredorSearchView : ViewInput {

    val location: b_2<Location>

    val postalCode: a_2<String>

    val profession: a_2<String>

    val send: b_2<y_2>

    fun showSearchForm()

    fun clearResults()

    fun showProfessionals(professionalList: ProfessionalList)
}
