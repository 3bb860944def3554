/*
 * Defines the actions the screen sends to the view model: choosing a type, which ends the screen,
 * and retrying the load.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

interface HospitalizationKindViewModelInput : ViewInput {

    fun selectType(type: HospitalizationType)

    fun retry()
}
