/*
 * Epoxy row for one DocumentType. bind shows its typeLabel in the row label and reports taps to
 * the callback, and unbind clears the tap listener. The Holder looks up the row views once for
 * each view.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.form.DocumentType

@EpoxyModelClass
abstract class DepositDocumentTypeModelController : EpoxyModelWithHolder<DepositDocumentTypeModelController.Holder>() {

    @EpoxyAttribute
    lateinit var documentType: DocumentType

    /**
     * DoNotHash keeps the callback out of Epoxy's model equality, so swapping the callback does
     * not mark the row as changed.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var callback: DepositDocumentTypeCallback? = null

    override fun bind(holder: Holder) {
        holder.name.setText(documentType.typeLabel)
        holder.view.setOnClickListener {
            callback?.onItemSelected(documentType)
        }
    }

    override fun unbind(holder: Holder) {
        // Cleared so that a recycled view stops reporting taps for the DocumentType it showed
        // before.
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
