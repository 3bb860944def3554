/*
 * Epoxy list row that shows one document type. bind turns the TypeDoc value into a localized
 * label, and it sends taps on the row or its arrow to the callback with that type. unbind clears
 * both listeners, so a recycled view does not keep calling this model's callback.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.form.TypeDoc

@EpoxyModelClass
abstract class DepositDocTypeModelController : EpoxyModelWithHolder<DepositDocTypeModelController.Holder>() {

    @EpoxyAttribute
    lateinit var typeDoc: TypeDoc
    @EpoxyAttribute
    var callback: DepositCommonDocumentTypeCallback? = null

    override fun bind(holder: Holder) {
        with(holder) {
            // Any type outside the four cases handled here gets a fixed text label instead of a
            // string resource.
            name.text = when (typeDoc) {
                TypeDoc.DEVIS -> view.context.getString(R.string.type_doc_devis)
                TypeDoc.FACTURE -> view.context.getString(R.string.type_doc_facture)
                TypeDoc.FACTUREMEDECINEDOUCE -> view.context.getString(R.string.type_doc_facture_medecine_douce)
                TypeDoc.JUSTIFICATIF -> view.context.getString(R.string.type_doc_justificatif)
                else -> "Inconnu"
            }

            holder.view.setOnClickListener { callback?.onItemSelected(typeDoc) }
            holder.arrow.setOnClickListener { callback?.onItemSelected(typeDoc) }
        }
    }

    override fun unbind(holder: Holder) {
        holder.view.setOnClickListener(null)
        holder.arrow.setOnClickListener(null)
    }

    /**
     * bindView looks up the row root, the label and the arrow once per view, so bind only has to
     * set values and listeners.
     */
    inner class Holder : EpoxyHolder() {
        lateinit var view: View
        lateinit var name: TextView
        lateinit var arrow: View
        override fun bindView(itemView: View) {
            view = itemView
            name = view.findViewById(R.id.simple_list_label)
            arrow = view.findViewById(R.id.item_contact_arrow)
        }
    }
}
