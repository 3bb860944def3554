/*
 * Epoxy controller that turns its mutable fields into list rows. It emits one deposit row per
 * wrapper, then an error row when error is set, then a send button when the list is not empty, and
 * last the shared loading model when loading is true. Changing the fields affects the list only on
 * the next build.
 */
package com.fenbelia.mygfp.app.deposit

import android.view.View
import app.support.ErrorModel
import app.support.LoadingModel
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper

/**
 * Deposit controller define the layout
 */
class DepositController(private val retry: View.OnClickListener,
                        private val depositCallback: DepositCallback,
                        private val callbackSend: (() -> Unit)? = null) : EpoxyController() {

    var loading: Boolean = false
    var error: Boolean = false
    var loadingSend: Boolean = false
    lateinit var loadingModel: LoadingModel
    var intError: Int? = null
    var depositForms: MutableList<DepositFormWrapper> = ArrayList()

    init {
        loadingModel = LoadingModel().apply { id(-1L) }
    }


    override fun buildModels() {

        // Each row's id is the form's hashCode, so a row keeps its identity across builds as long
        // as that hash stays the same.
        depositForms.forEach { depositFormWrapper ->
            DepositModelController_()
                    .id(depositFormWrapper.depositForm.hashCode())
                    .depositForm(depositFormWrapper)
                    .callback(depositCallback)
                    .addTo(this)
        }
        if (error) {
            // intError replaces the default error message when set. The fixed ids (2, 1) and (2,
            // 2) keep the error and button rows stable between builds.
            ErrorModel(intError ?: R.string.deposit_form_error_loading_param).onClick(retry).id(2, 1).addTo(this)
        }

        if (depositForms.isNotEmpty())
            DepositButtonModelController(loadingSend, callbackSend).id(2, 2).addTo(this)


        loadingModel.addIf(loading, this)
    }
}
