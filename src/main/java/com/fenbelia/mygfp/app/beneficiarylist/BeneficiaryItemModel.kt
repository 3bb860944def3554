/*
 * Epoxy row that shows one beneficiary's complete name and passes a tap on the row to an optional
 * listener. The holder keeps the row root and label once, bind fills the label and sets the click
 * handler, and unbind clears that handler.
 */
package com.fenbelia.mygfp.app.beneficiarylist

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

@EpoxyModelClass(layout = R.layout.item_simple_list)
abstract class BeneficiaryItemModel : EpoxyModelWithHolder<BeneficiaryItemModel.BeneficiaryItemHolder>() {

    @EpoxyAttribute
    lateinit var beneficiary: Beneficiary

    @EpoxyAttribute
    var listener : BeneficiarySelectedCallback? = null

    override fun bind(holder: BeneficiaryItemHolder) {
        with(holder) {
            name.text = beneficiary.completeName()
            // The click reads listener when the tap happens, so a null listener makes the tap do
            // nothing.
            view.setOnClickListener {
                listener?.onBeneficiarySelected(beneficiary)
            }
        }
    }

    override fun unbind(holder: BeneficiaryItemHolder) {
        with(holder) {
            // Clearing the handler keeps a recycled view from reporting a beneficiary it no longer
            // shows.
            view.setOnClickListener(null)
        }
    }

    inner class BeneficiaryItemHolder : EpoxyHolder() {
        lateinit var name: TextView
        lateinit var view: View

        override fun bindView(itemView: View) {
            view = itemView
            name = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
