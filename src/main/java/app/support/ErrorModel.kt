/*
 * Epoxy list row that inflates item_error and, on bind, shows the string resource given at
 * construction as its message.
 */
package app.support

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class ErrorModel(@StringRes private val messageRes: Int) : SimpleEpoxyModel(R.layout.item_error) {

    override fun bind(view: View) {
        super.bind(view)
        val labelView = view.findViewById<TextView>(R.id.error_label)
        labelView?.setText(messageRes)
    }

}
