/*
 * Epoxy list row that shows one recovery option's label and a tinted icon and reports a tap on the
 * row to the callback. bind fills the holder's cached views from the type and sets the click
 * listener, and unbind clears that listener so the recycled view holds no reference to the old
 * callback.
 */
package com.fenbelia.mygfp.app.dorvalor

import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.fenbelia.mygfp.R

@EpoxyModelClass(layout = R.layout.custom_intermediate_recovery)
abstract class AbstractRecoveryItemModel : EpoxyModelWithHolder<AbstractRecoveryItemModel.RecoveryItemHolder>() {

    @EpoxyAttribute
    var type: RecoveryType? = null
    @EpoxyAttribute
    var callback: RecoveryCallback? = null

    override fun bind(holder: RecoveryItemHolder) {
        // With no type set, bind leaves the holder untouched, so any text and icon already on a
        // recycled view stay in place.
        val type = type ?: return
        holder.title.setText(type.labelRes)
        // mutate() gives this row its own drawable state, so the tint does not spread to other
        // users of the same icon resource; SRC_IN keeps the icon's shape and replaces its colour.
        ContextCompat.getDrawable(holder.icon.context, type.iconRes)?.mutate()?.apply {
            DrawableCompat.wrap(this)
            DrawableCompat.setTint(this, ContextCompat.getColor(holder.icon.context, R.color.color_recovery_icon))
            DrawableCompat.setTintMode(this, PorterDuff.Mode.SRC_IN)
            holder.icon.setImageDrawable(this)
        }
        holder.view.setOnClickListener {
            // Captures the non-null local type, while callback is read when the click happens.
            callback?.onTypeSelected(type)
        }
    }

    override fun unbind(holder: RecoveryItemHolder) {
        super.unbind(holder)
        holder.view.setOnClickListener(null)
    }

    /**
     * Looks up the label and icon views once by id when Epoxy creates the view, and keeps the root
     * view for the click listener.
     */
    inner class RecoveryItemHolder : EpoxyHolder() {
        lateinit var view: View
        lateinit var title: TextView
        lateinit var icon: ImageView
        override fun bindView(itemView: View) {
            view = itemView
            title = itemView.findViewById(R.id.intermediate_recovery_subtitle)
            icon = itemView.findViewById(R.id.intermediate_recovery_icon)
        }
    }
}
