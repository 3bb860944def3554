/*
 * Builds TreatmentViewModel with the router, deposit parameters and document type given at
 * construction, so a ViewModelProvider can create it.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc

import ru.terrakok.cicerone.Router

class TreatmentViewModelFactory(
    private val router: Router,
    private val depositParam: DepositParam,
    private val doctype: TypeDoc,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is refused with IllegalArgumentException rather than returned
        // with a wrong type.
        if (modelClass.isAssignableFrom(TreatmentViewModel::class.java))
            return TreatmentViewModel(router, depositParam, doctype) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
