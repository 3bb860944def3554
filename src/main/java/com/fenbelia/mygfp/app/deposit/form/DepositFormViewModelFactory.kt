/*
 * Creates DepositFormViewModel with the router, request code, id, deposit file, parameters and
 * optional earlier form held here, so a ViewModelProvider can build it with those constructor
 * arguments.
 */
package com.fenbelia.mygfp.app.deposit.form

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenbelia.mygfp.app.common.ProcessedFile
import com.fenbelia.mygfp.app.deposit.vo.DepositForm
import com.fenbelia.mygfp.data.model.form.DepositParam
import ru.terrakok.cicerone.Router

class DepositFormViewModelFactory(
        private val router: Router,
        private val requestCode: Int,
        private val id: Int,
        private val depositType: ProcessedFile,
        private val depositParam: DepositParam,
        private val depositForm: DepositForm?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for DepositFormViewModel or one of its supertypes succeeds through an
        // unchecked cast, and any other class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(DepositFormViewModel::class.java))
            return DepositFormViewModel(router, requestCode, id, depositType, depositParam, depositForm) as T
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
