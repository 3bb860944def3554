/*
 * Epoxy row for one beneficiary. The holder looks up six TextViews once per item view, and bind
 * fills them from the beneficiary. Along the way it formats the birth date and the social number
 * with its key, and resolves the rank as a string resource.
 */
package com.fenbelia.mygfp.app.beneficiary

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import app.util.formatBirthDate
import app.support.formatSsnWithSuffix
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary

abstract class BeneficiaryModel : EpoxyModelWithHolder<BeneficiaryModel.BeneficiaryHolder>() {

    var beneficiary: Beneficiary? = null

    override fun bind(holder: BeneficiaryHolder) {
        // A null beneficiary skips binding entirely.
        beneficiary?.let { beneficiary ->
            holder.name.text = beneficiary.completeName()
            holder.birthDate.text = beneficiary.birthDate.formatBirthDate(holder.birthDate.context)
            holder.socialNumber.text = beneficiary.socialNumber.formatSsnWithSuffix(beneficiary.ssNumberKey)
            // rank.type is used as a string resource id, so it must name a valid resource in this
            // context.
            holder.rank.text = holder.rank.context.getString(beneficiary.rank.type)
            holder.codeOrga.text = beneficiary.codeOrga()
            holder.teletransmission.text = beneficiary.noemieState
        }
    }

    inner class BeneficiaryHolder : EpoxyHolder() {

        lateinit var view: View
        lateinit var name: TextView
        lateinit var rank: TextView
        lateinit var birthDate: TextView
        lateinit var socialNumber: TextView
        lateinit var codeOrga: TextView
        lateinit var teletransmission: TextView

        /**
         * Every id must exist in the row layout, since the holder's fields are lateinit and bind
         * reads each of them.
         */
        override fun bindView(itemView: View) {
            view = itemView
            name = itemView.findViewById(R.id.beneficiary_name)
            rank = itemView.findViewById(R.id.beneficiary_rank)
            birthDate = itemView.findViewById(R.id.beneficiary_birthdate)
            socialNumber = itemView.findViewById(R.id.beneficiary_social_number)
            codeOrga = itemView.findViewById(R.id.beneficiary_code_orga)
            teletransmission = itemView.findViewById(R.id.beneficiary_teletransmission)
        }
    }
}
