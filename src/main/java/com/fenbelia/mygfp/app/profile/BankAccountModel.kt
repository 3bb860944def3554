/*
 * Renders one bank account row in an Epoxy list. The holder looks up the row's views once, and
 * bind fills them from bankInfo and its rib, masking the IBAN with maskNumber and the BIC with
 * maskSsn. A tap is forwarded to clickListener along with the same bankInfo, and the arrow shows
 * only when showArrow is set and the account has a rib.
 */
package com.fenbelia.mygfp.app.profile

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.support.maskNumber
import app.support.maskSsn
import bankform.PaymentType
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.profile.bankinfo.list.BankListCallback
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO

@EpoxyModelClass
abstract class BankAccountModel : EpoxyModelWithHolder<BankAccountModel.BankAccountHolder>() {


    @EpoxyAttribute
    var clickListener: BankListCallback? = null

    @EpoxyAttribute
    var accountType: PaymentType = PaymentType.OTHER

    @EpoxyAttribute
    var showArrow: Boolean = false

    @EpoxyAttribute
    var bankInfo: BankInfoDTO? = null

    /**
     * Binds only when both bankInfo and its rib are present. Otherwise the holder's views are
     * cleared and the row is not clickable.
     */
    override fun bind(holder: BankAccountHolder) {
        // Resetting first matters because Epoxy recycles holders: a row reused from an account
        // that had a rib would otherwise keep its old texts, arrow and click listener.
        holder.apply {
            beneficiary.text = null
            ibanView.text = null
            bicView.text = null
            agencyView.text = null
            view.setOnClickListener(null)
            view.isClickable = false
            arrowView.visibility = View.GONE
        }
        bankInfo?.also { account ->
            account.rib?.also {rib ->

                holder.apply {
                    beneficiary.text = account.beneficiary.completeName()
                    ibanView.text = rib.iban.maskNumber()
                    bicView.text = rib.bic.maskSsn()
                    agencyView.text = rib.agency

                    // The click listener is set only here, so an account without a rib never
                    // reaches onRowClick.
                    view.setOnClickListener { onRowClick() }
                    arrowView.visibility = if (showArrow) View.VISIBLE else View.GONE
                }
            }
        }

    }

    private fun onRowClick() {
        // This relies on bankInfo still being non-null, as it was when bind attached the listener
        // that calls this.
        clickListener?.onBankClick(bankInfo!!)
    }

    inner class BankAccountHolder : EpoxyHolder() {
        lateinit var view: View
        lateinit var beneficiary: TextView
        lateinit var ibanView: TextView
        lateinit var bicView: TextView
        lateinit var agencyView: TextView
        lateinit var arrowView: ImageView

        /**
         * Runs once per inflated item view; every later bind reuses these references instead of
         * searching the view tree again.
         */
        override fun bindView(itemView: View) {
            view = itemView
            beneficiary = itemView.findViewById(R.id.bank_account_type)
            ibanView = itemView.findViewById(R.id.bank_account_iban)
            bicView = itemView.findViewById(R.id.bank_account_bic)
            agencyView = itemView.findViewById(R.id.bank_account_agency)
            arrowView = itemView.findViewById(R.id.bank_account_arrow)
        }
    }
}
