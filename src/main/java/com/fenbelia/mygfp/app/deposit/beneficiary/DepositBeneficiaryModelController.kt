/*
 * Epoxy model for one beneficiary row, inflated from the deposit_form_beneficiary_view layout. The
 * Holder caches the row's root view and label. bind writes the first name into the label and
 * attaches a click listener that passes this model's beneficiary to the callback. unbind clears
 * that listener so a recycled view cannot report a stale row. With a null callback, taps do
 * nothing.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary

@EpoxyModelClass(layout = R.layout.deposit_form_beneficiary_view)
abstract class DepositBeneficiaryModelController : EpoxyModelWithHolder<DepositBeneficiaryModelController.Holder>() {
    @EpoxyAttribute lateinit var beneficiary: DepositBeneficiary

    @EpoxyAttribute var callback: DepositBeneficiaryCallback? = null

    override fun bind(holder: Holder) {
        holder.name.text = beneficiary.firstName

        holder.view.setOnClickListener {
            callback?.onItemSelected(beneficiary)
        }
    }

    override fun unbind(holder: Holder) {
        holder.view.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var name: TextView

        override fun bindView(itemView: View) {
            view = itemView
            name = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
