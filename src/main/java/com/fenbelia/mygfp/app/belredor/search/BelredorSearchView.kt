/*
 * The contract for the Belredor search screen: subjects that emit location, postal code,
 * profession and submit events, plus methods that switch between the form and the results.
 */
package com.fenbelia.mygfp.app.belredor.search

import android.location.Location
import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.belredor.ProfessionalList
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface BelredorSearchView : ViewInput {

    val location: PublishSubject<Location>

    val postalCode: BehaviorSubject<String>

    val profession: BehaviorSubject<String>

    val send: PublishSubject<Unit>

    fun showSearchForm()

    fun clearResults()

    fun showProfessionals(professionalList: ProfessionalList)
}
