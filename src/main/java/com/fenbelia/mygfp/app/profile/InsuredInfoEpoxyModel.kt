package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel

/**
 * Abstract Epoxy model for the insured person's details card: each bind copies the current
 * insuredInfo into the views cached by InsuredInfoHolder.
 */
abstract class InsuredInfoEpoxyModel : EpoxyModelWithHolder<InsuredInfoEpoxyModel.InsuredInfoHolder>() {

    /**
     * Source of every value shown. When it is null, bind writes nothing, so the holder's views
     * keep whatever text and visibility they last had.
     */
    var insuredInfo: InsuredViewModel? = null

    /**
     * The user attribute of InsuredModelController, kept in insuredInfo.
     */
    fun getUser(): InsuredViewModel? = insuredInfo

    /**
     * Only replaces the stored reference. The views change on the next bind call, not here.
     */
    fun updateUser(user: InsuredViewModel?) {
        insuredInfo = user
    }

    /**
     * Optional rows are hidden with View.GONE rather than left blank. Each branch sets visibility
     * both ways because a reused holder may still carry the previous item's state.
     */
    override fun bind(holder: InsuredInfoHolder) {
        // apply makes the InsuredViewModel the receiver, so bare names such as email or address
        // below read its properties, while holder.* names the views.
        insuredInfo?.apply {
            holder.insuredName.text = insuredName

            holder.birthDate.text = birthDate
            holder.socialNumber.text = socialNumber
            holder.codeCaisse.text = codeCaisse

            // Null and empty strings are treated alike: either one hides the whole
            // teletransmission group.
            if (teletransmission.isNullOrEmpty()) {
                holder.groupTeletransmission.visibility = View.GONE
            } else {
                holder.groupTeletransmission.visibility = View.VISIBLE
                holder.teletransmission.text = teletransmission
            }

            if (email.isNullOrEmpty()) {
                holder.groupEmail.visibility = View.GONE
            } else {
                holder.groupEmail.visibility = View.VISIBLE
                holder.email.text = email
            }


            // The address row depends only on the address object being non-null; its
            // formattedAddress is shown as is.
            if (address != null) {
                holder.groupAddress.visibility = View.VISIBLE
                holder.address.text = address.formattedAddress
            } else
                holder.groupAddress.visibility = View.GONE

            // The phone header shows when at least one number is present. For example, empty
            // mobile with non-empty fix leaves the header and fix visible and mobile gone.
            if (mobile.isNullOrEmpty() && fix.isNullOrEmpty()) {
                holder.phoneHeader.visibility = View.GONE
                holder.mobile.visibility = View.GONE
                holder.fix.visibility = View.GONE
            } else {
                holder.phoneHeader.visibility = View.VISIBLE
                // Visibility is decided by mobile, but the displayed text comes from mobileText;
                // fix and fixText follow the same split.
                if (mobile.isNullOrEmpty())
                    holder.mobile.visibility = View.GONE
                else {
                    holder.mobile.visibility = View.VISIBLE
                    holder.mobile.text = mobileText
                }

                if (fix.isNullOrEmpty())
                    holder.fix.visibility = View.GONE
                else {
                    holder.fix.visibility = View.VISIBLE
                    holder.fix.text = fixText
                }

            }
        }
    }

    /**
     * Caches view references looked up once in bindView, so bind avoids repeated findViewById
     * calls. The lateinit fields must not be read before bindView has run.
     */
    inner class InsuredInfoHolder : EpoxyHolder() {

        lateinit var insuredName: TextView
        lateinit var birthDate: TextView
        lateinit var socialNumber: TextView
        lateinit var email: TextView
        lateinit var groupEmail: Group

        lateinit var groupAddress: Group
        lateinit var address: TextView
        lateinit var fix: TextView
        lateinit var mobile: TextView
        lateinit var phoneHeader: TextView

        lateinit var codeCaisse: TextView
        lateinit var headerCodeCaisse: TextView
        lateinit var groupCaisse: Group

        lateinit var teletransmission: TextView
        lateinit var groupTeletransmission: Group

        /**
         * Called with the inflated item view. Every ID looked up here has to be present in that
         * layout for bind to reach the views.
         */
        override fun bindView(itemView: View) {
            insuredName = itemView.findViewById(R.id.insured_name)

            birthDate = itemView.findViewById(R.id.insured_birthdate)
            socialNumber = itemView.findViewById(R.id.insured_social_number)

            email = itemView.findViewById(R.id.insured_email)
            groupEmail = itemView.findViewById(R.id.insured_group_email)

            address = itemView.findViewById(R.id.insured_address)
            groupAddress = itemView.findViewById(R.id.insured_group_address)

            phoneHeader = itemView.findViewById(R.id.insured_header_phone)
            fix = itemView.findViewById(R.id.insured_fix)
            mobile = itemView.findViewById(R.id.insured_mobile)

            codeCaisse = itemView.findViewById(R.id.insured_code_caisse)
            headerCodeCaisse = itemView.findViewById(R.id.insured_header_code_caisse)
            groupCaisse = itemView.findViewById(R.id.insured_group_caisse)

            teletransmission = itemView.findViewById(R.id.insured_teletransmission)
            groupTeletransmission = itemView.findViewById(R.id.insured_group_teletransmission)

        }
    }
}
