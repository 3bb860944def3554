/*
 * Receives the hospitalization type the user tapped in the list.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

interface HospitalizationKindCallback {

    fun onTypeSelected(type: HospitalizationType)

}
