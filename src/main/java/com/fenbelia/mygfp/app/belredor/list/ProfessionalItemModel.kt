/*
 * Declares an Epoxy row for one professional. Epoxy generates ProfessionalItemModel_ from it, and
 * the controller sets professional and callback on that class. bind fills the name, address and
 * phone, tints the icon and wires the row tap. unbind removes the tap listener. The holder looks
 * up its views once, when the view is created, so bind only assigns values.
 */
package com.fenbelia.mygfp.app.belredor.list

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.belredor.Professional
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.support.capitalize
import app.support.formatDigitsWithSpaces

@EpoxyModelClass(layout = R.layout.belredor_list_item)
abstract class ProfessionalItemModel : EpoxyModelWithHolder<ProfessionalItemModel.ProfessionalHolder>() {

    @EpoxyAttribute
    lateinit var professional : Professional
    @EpoxyAttribute
    var callback : BelreDorListCallback? = null

    override fun bind(holder: ProfessionalHolder) {
        holder.label.text = professional.name.capitalize()

        holder.address.text = professional.completeAddress()

        // An empty phone hides the view completely with GONE, so no gap is left in the row.
        if(professional.phone.isNotEmpty()) {
            // The phone number is grouped with spaces and inserted into the pro_finder_list_phone
            // string resource.
            holder.phone.text = holder.phone.context.getString(R.string.pro_finder_list_phone, professional.phone.formatDigitsWithSpaces())
            // Recycled holders may have had the phone hidden
            holder.phone.visibility = View.VISIBLE
        } else {
            holder.phone.visibility = View.GONE
        }

        // mutate gives this row its own drawable state, so the tint does not spread to other users
        // of the same resource.
        val icon = ContextCompat.getDrawable(holder.icon.context, professional.icon)?.mutate()
        icon?.let {
            DrawableCompat.wrap(icon)
            DrawableCompat.setTint(icon, ContextCompat.getColor(holder.icon.context, R.color.color_recovery_icon))
            // SRC_IN keeps the icon's shape from its alpha but replaces every visible pixel with
            // the tint colour.
            DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_IN)
            holder.icon.setImageDrawable(icon)
        }

        holder.itemView.setOnClickListener {
            // The callback is optional, and a null callback makes the tap do nothing.
            callback?.onProfessionalClick(professional)
        }
    }

    override fun unbind(holder: ProfessionalHolder) {
        // Clearing the listener stops a recycled view from reporting the professional it showed
        // before.
        holder.itemView.setOnClickListener(null)
    }

    inner class ProfessionalHolder : EpoxyHolder() {
        lateinit var itemView : View
        lateinit var icon : ImageView
        lateinit var label : TextView
        lateinit var address : TextView
        lateinit var phone : TextView


        /**
         * The four views are looked up once per holder instead of on every bind.
         */
        override fun bindView(itemView: View) {
            this.itemView = itemView
            icon = itemView.findViewById(R.id.pro_finder_list_icon)
            label = itemView.findViewById(R.id.pro_finder_list_name)
            address = itemView.findViewById(R.id.pro_finder_list_address)
            phone = itemView.findViewById(R.id.pro_finder_list_phone)
        }
    }
}
