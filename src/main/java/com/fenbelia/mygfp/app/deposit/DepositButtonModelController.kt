/*
 * Epoxy list item for the send button. bind shows or hides a tinted progress bar according to
 * isLoading and wires the button's click to the optional callback. unbind removes that listener so
 * a recycled view keeps no old callback.
 */
package com.fenbelia.mygfp.app.deposit

import android.graphics.PorterDuff
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

/**
 * model controller to define the button send list item
 */
class DepositButtonModelController(private val isLoading: Boolean = false,
                                   private val callback: (() -> Unit)? = null) : SimpleEpoxyModel(R.layout.item_button_send) {
    /**
     * Equality covers only the superclass state and isLoading, so two models that differ just in
     * callback compare equal and Epoxy's diffing treats them as unchanged.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as DepositButtonModelController

        if (isLoading != other.isLoading) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + isLoading.hashCode()
        return result
    }

    override fun bind(view: View) {
        super.bind(view)
        view.findViewById<ProgressBar>(R.id.button_progress)?.let {
            it.visibility = if (isLoading) View.VISIBLE else View.GONE
            // SRC_IN keeps the spinner drawable's shape and replaces its colour with the
            // progressBar colour.
            it.indeterminateDrawable.setColorFilter(ContextCompat.getColor(it.context, R.color.progressBar),
                    PorterDuff.Mode.SRC_IN)
        }
        view.findViewById<TextView>(R.id.button_send)?.apply {
            setOnClickListener {
                callback?.invoke()
            }
        }
    }

    override fun unbind(view: View) {
        super.unbind(view)
        view.findViewById<TextView>(R.id.button_send)?.apply {
            setOnClickListener(null)
        }

    }

}
