/*
 * Renders one contract as an Epoxy list item built from the view_contract_column layout. The
 * holder's bindView caches eight TextViews once per inflated view, and bind then fills them from
 * the contract attribute each time the item is shown. Fields come in label/value pairs that are
 * shown or hidden together. Name and policy type are shown as given, while the incoming and
 * outgoing dates first pass through parseDate and formatBirthDate.
 */
package com.fenbelia.mygfp.app.profile.contracts

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.contracts.Contract
import app.support.parseDate
import app.util.formatBirthDate

@EpoxyModelClass(layout = R.layout.view_contract_column)
abstract class ContractModel : EpoxyModelWithHolder<ContractModel.ContractViewHolder>() {
    @EpoxyAttribute
    var contract: Contract? = null

    inner class ContractViewHolder : EpoxyHolder() {
        lateinit var nameHeader: TextView
        lateinit var name: TextView
        lateinit var typeHeader: TextView
        lateinit var type: TextView
        lateinit var inDate: TextView
        lateinit var inDateHeader: TextView
        lateinit var outDateHeader: TextView
        lateinit var outDate: TextView

        /**
         * Must run before bind, which reads every lateinit field assigned here.
         */
        override fun bindView(itemView: View) {
            nameHeader = itemView.findViewById(R.id.contracts_header_name)
            name = itemView.findViewById(R.id.contracts_name)
            typeHeader = itemView.findViewById(R.id.contracts_header_type)
            type = itemView.findViewById(R.id.contracts_type)
            inDate = itemView.findViewById(R.id.contracts_inDate)
            inDateHeader = itemView.findViewById(R.id.contracts_header_inDate)
            outDateHeader = itemView.findViewById(R.id.contracts_header_outDate)
            outDate = itemView.findViewById(R.id.contracts_outDate)
        }
    }

    override fun bind(holder: ContractViewHolder) {
        super.bind(holder)

        // Hides both the header and the value when there is no text to show
        fun bindPair(header: View, value: TextView, text: String?) {
            // Null and "" both hide the pair, but a string of only spaces is still shown.
            if (text.isNullOrEmpty()) {
                header.visibility = View.GONE
                value.visibility = View.GONE
            } else {
                header.visibility = View.VISIBLE
                value.visibility = View.VISIBLE
                value.text = text
            }
        }

        // With no contract set, the holder's views are left untouched.
        contract?.let { contract ->
            bindPair(holder.nameHeader, holder.name, contract.productName)
            bindPair(holder.typeHeader, holder.type, contract.policyType)
            // A null at any step of the safe-call chain yields null text, so a missing or
            // unconvertible incoming date hides the pair. An example is a null incomingDate.
            bindPair(
                header = holder.inDateHeader,
                value = holder.inDate,
                text = contract.incomingDate
                    ?.parseDate()
                    ?.formatBirthDate(holder.inDateHeader.context)
            )
            // Same chain for the outgoing date, formatted with the out-date header's context.
            bindPair(
                header = holder.outDateHeader,
                value = holder.outDate,
                text = contract.outgoingDate
                    ?.parseDate()
                    ?.formatBirthDate(holder.outDateHeader.context)
            )
        }
    }
}
