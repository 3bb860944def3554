/*
 * Epoxy model that shows one affiliation as three header/value rows: category, incoming date and
 * outgoing date. Epoxy calls the holder's bindView to look up the six TextViews, and bind then
 * fills them from the affiliation field, which the caller sets beforehand. Each row goes through
 * bindLabelRow, which hides both the header and the value when the value is null or empty.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.affiliation.Affiliation
import app.support.parseDate
import app.util.formatBirthDate

abstract class AffiliationModel : EpoxyModelWithHolder<AffiliationModel.AffiliationHolder>() {

    var affiliation: Affiliation? = null

    /**
     * When affiliation is null nothing is touched, so a recycled holder keeps whatever visibility
     * and text it last showed.
     */
    override fun bind(holder: AffiliationHolder) {
        super.bind(holder)
        affiliation?.let {
            bindLabelRow(holder.categoryHeader, holder.category, it.categoryLabel)
            // Each date is parsed and then reformatted with the header's context; a missing date,
            // or one for which parseDate returns null, gives a null value, and that hides the
            // whole row.
            bindLabelRow(
                    holder.inDateHeader,
                    holder.inDate,
                    it.incomingDate?.let { date -> date.parseDate()?.formatBirthDate(holder.inDateHeader.context) })
            bindLabelRow(
                    holder.outDateHeader,
                    holder.outDate,
                    it.outgoingDate?.let { date -> date.parseDate()?.formatBirthDate(holder.outDateHeader.context) })
        }
    }

    // Hides the header and value when there is nothing to show
    private fun bindLabelRow(view: View, valueView: TextView, value: String?) {
        if (value.isNullOrEmpty()) {
            view.visibility = View.GONE
            valueView.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            valueView.visibility = View.VISIBLE
            valueView.text = value
        }
    }

    inner class AffiliationHolder : EpoxyHolder() {

        lateinit var category: TextView

        lateinit var inDate: TextView

        lateinit var outDate: TextView

        lateinit var categoryHeader: TextView

        lateinit var inDateHeader: TextView

        lateinit var outDateHeader: TextView

        /**
         * All six lateinit views are assigned here; bind reads them, so bind relies on this having
         * run first.
         */
        override fun bindView(itemView: View) {
            categoryHeader = itemView.findViewById(R.id.affiliation_header_category)
            category = itemView.findViewById(R.id.affiliation_category)
            inDate = itemView.findViewById(R.id.affiliation_inDate)
            inDateHeader = itemView.findViewById(R.id.affiliation_header_inDate)
            outDateHeader = itemView.findViewById(R.id.affiliation_header_outDate)
            outDate = itemView.findViewById(R.id.affiliation_outDate)
        }
    }
}
