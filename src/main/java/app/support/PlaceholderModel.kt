/*
 * Epoxy list row that inflates item_placeholder and, on bind, writes the string resource given at
 * construction into its placeholder_label view.
 */
package app.support

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class PlaceholderModel(@StringRes private val messageRes: Int) : SimpleEpoxyModel(R.layout.item_placeholder) {

    override fun bind(view: View) {
        super.bind(view)
        val labelView = view.findViewById<TextView>(R.id.placeholder_label)
        // If placeholder_label is absent from the inflated layout, the lookup yields null and no
        // text is set.
        labelView?.setText(messageRes)
    }

}
