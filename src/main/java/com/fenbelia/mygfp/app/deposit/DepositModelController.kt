/*
 * Epoxy row for one deposit form, built through the generated DepositModelController_ with setters
 * for depositForm and callback. bind fills in the beneficiary's first name and the document type
 * label. It then picks the trailing icon, the spinner and the click behaviour from the wrapper's
 * viewState, and unbind clears the click listener. Holder looks up the row's views once in
 * bindView so that bind only sets them.
 */
package com.fenbelia.mygfp.app.deposit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.deposit.vo.DepositFormWrapper

/**
 * deposit model is representing an object of deposit
 */
abstract class DepositModelController : EpoxyModelWithHolder<DepositModelController.Holder>() {

    lateinit var depositForm: DepositFormWrapper
    var callback: DepositCallback? = null

    override fun bind(holder: Holder) {
        holder.beneficiary.text = depositForm.depositForm.beneficiary.firstName
        holder.type.text = depositForm.depositForm.documentType.typeLabel
        with(depositForm.viewState) {
            // Success shows the valid icon with no click. Error shows the error icon and opens the
            // detail. Hidden shows the spinner with the icon invisible but still taking its space.
            // Any other state, null included, shows the arrow and opens the detail.
            when {
                this is StateSuccess<*> -> {
                    holder.imageView.visibility = View.VISIBLE
                    holder.loading.hide()
                    holder.imageView.setImageResource(R.drawable.ic_send_valid)
                }
                this is StateError -> {
                    holder.imageView.visibility = View.VISIBLE
                    holder.loading.hide()
                    holder.imageView.setImageResource(R.drawable.ic_erro_send)
                    holder.view.setOnClickListener {
                        callback?.goToDetail(depositForm.depositForm)
                    }
                    // Returning here skips the listener reset at the end of bind, which would
                    // otherwise remove the click just set.
                    return
                }
                this is StateHidden -> {
                    holder.imageView.visibility = View.INVISIBLE
                    // ContentLoadingProgressBar delays show and keeps the bar up for a minimum
                    // time, so the spinner may not appear at once.
                    holder.loading.show()
                }
                else -> {
                    holder.imageView.visibility = View.VISIBLE
                    holder.loading.hide()
                    holder.view.setOnClickListener {
                        callback?.goToDetail(depositForm.depositForm)
                    }
                    holder.imageView.setImageResource(R.drawable.ic_right_arrow)
                    return

                }
            }
        }
        // Only the success and hidden branches reach this line, so those rows stay unclickable
        // even when a recycled holder still carries a listener.
        holder.view.setOnClickListener(null)
    }

    override fun unbind(holder: Holder) {
        holder.view.setOnClickListener(null)
    }

    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var beneficiary: TextView
        lateinit var type: TextView
        lateinit var imageView: ImageView
        lateinit var loading: ContentLoadingProgressBar

        override fun bindView(itemView: View) {
            this.view = itemView
            beneficiary = itemView.findViewById(R.id.deposit_beneficiary)
            type = itemView.findViewById(R.id.deposit_type)
            imageView = itemView.findViewById(R.id.request_arrow)
            loading = itemView.findViewById(R.id.loadingBar)
        }

    }
}
