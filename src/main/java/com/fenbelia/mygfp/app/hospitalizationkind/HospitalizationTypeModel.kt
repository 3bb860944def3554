/*
 * Epoxy list row that shows the label of one hospitalization type and passes the type to the
 * listener when the row is tapped. bind sets the label and the click handler on views that the
 * holder looks up once by id.
 */
package com.fenbelia.mygfp.app.hospitalizationkind

import android.view.View
import android.widget.TextView
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationType

@EpoxyModelClass(layout = R.layout.custom_simple_list)
abstract class HospitalizationTypeModel : EpoxyModelWithHolder<HospitalizationTypeModel.HospitalizationTypeHolder>() {

    /**
     * Must be assigned before bind runs, or bind throws because the lateinit property is still
     * uninitialized.
     */
    lateinit var type: HospitalizationType
    var listener: HospitalizationKindCallback? = null

    override fun bind(holder: HospitalizationTypeHolder) {
        holder.name.text = type.typeLabel
        // The listener is read at click time, so a null listener makes the tap do nothing.
        holder.view.setOnClickListener { view ->
            listener?.onTypeSelected(type)
        }
    }

    inner class HospitalizationTypeHolder : EpoxyHolder() {
        lateinit var view: View
        lateinit var name: TextView
        override fun bindView(itemView: View) {
            view = itemView
            name = itemView.findViewById(R.id.simple_list_label)
        }
    }
}
