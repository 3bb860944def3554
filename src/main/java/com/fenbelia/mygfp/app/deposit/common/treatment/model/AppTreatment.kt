/*
 * Holds one editable list row (a position plus an optional beneficiary, invoice date and amount)
 * that can travel in a Parcel, along with a DiffUtil callback that tells list adapters when rows
 * match and when they need redrawing.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment.model

import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import kotlinx.parcelize.Parcelize
import org.joda.time.DateTime

@Parcelize
data class AppTreatment(
        var position: Int,
        var beneficiary: DepositBeneficiary? = null,
        var invoiceDate: DateTime? = null,
        var invoiceAmount: String? = null
) : Parcelable {

    companion object {

        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppTreatment>() {

            // Position is left out here because areItemsTheSame already matches on it, so only the
            // three data fields decide whether a matched row is redrawn.
            override fun areContentsTheSame(oldItem: AppTreatment, newItem: AppTreatment): Boolean {
                return oldItem.beneficiary == newItem.beneficiary
                        && oldItem.invoiceDate == newItem.invoiceDate
                        && oldItem.invoiceAmount == newItem.invoiceAmount
            }

            // Two rows count as the same item whenever their positions are equal, whatever their
            // contents.
            override fun areItemsTheSame(oldItem: AppTreatment, newItem: AppTreatment): Boolean {
                return oldItem.position == newItem.position
            }
        }

    }

}
