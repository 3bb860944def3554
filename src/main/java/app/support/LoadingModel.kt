/*
 * Epoxy list row that inflates item_loading and, on each bind, calls show on its progress bar when
 * the layout contains one.
 */
package app.support

import android.view.View
import androidx.core.widget.ContentLoadingProgressBar
import com.airbnb.epoxy.SimpleEpoxyModel
import com.fenbelia.mygfp.R

class LoadingModel : SimpleEpoxyModel(R.layout.item_loading) {

    override fun bind(view: View) {
        super.bind(view)
        val progressBar = view.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
        progressBar?.show()
    }

}
