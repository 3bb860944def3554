/*
 * Shows one card per person with identity fields, a footer and a nested list of coverage lines
 * that can be expanded or collapsed. Each bind builds a fresh DetailAdapter, wraps every coverage
 * in a CoverageItem and submits the list; code "PHAR" selects the pharma row. The expand flag is
 * read from and written to the model item, and applyExpandState turns it into the arrow direction,
 * the border background and the visibility of the lower section.
 */
package app.dradetia.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dradetia.coverage.CoverageItem
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.dradetia.common.detail.model.AppOnePersonDetail

class OnePersonAdapter : ListAdapter<AppOnePersonDetail, OnePersonAdapter.OnePersonViewHolder>(AppOnePersonDetail.DIFF_CALLBACK) {

    /**
     * Declared inner so that bind can call the outer adapter's private applyExpandState.
     */
    inner class OnePersonViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(item: AppOnePersonDetail) {
            val cardBeneficiary = item.cardBeneficiary
            view.findViewById<TextView>(R.id.beneficiary)?.text = cardBeneficiary.beneficiary
            view.findViewById<TextView>(R.id.ssCode)?.text = cardBeneficiary.ssNumber
            view.findViewById<TextView>(R.id.birthdayDate)?.text = cardBeneficiary.birthDate
            view.findViewById<TextView>(R.id.footer)?.text = item.footer

            // A new adapter per bind means a recycled card does not diff against the previous
            // person's list. It starts empty and receives the full new list.
            val adapter = DetailAdapter()
            view.findViewById<RecyclerView>(R.id.recyclerViewOnePersonDetail)?.adapter = adapter

            val list = item.appCoverage.map {
                when (it.code) {
                    "PHAR" -> CoverageItem.PharmaDetail(it)
                    else -> CoverageItem.StandardDetail(it)
                }
            }
            adapter.submitList(list)

            // Every bind shows the stored isExpand. The click toggles it on the item itself, so the
            // flag lives in the model rather than the view.
            applyExpandState(item.isExpand, view)
            // The listener is replaced on every bind and captures the current item, so a recycled
            // view toggles the person it now shows.
            view.setOnClickListener {
                item.isExpand = !(item.isExpand)
                applyExpandState(item.isExpand, view)
            }
        }
    }

    private fun applyExpandState(isExpanded: Boolean, view: View) {
        if (isExpanded) {
            // A scaleY of 1 or -1 mirrors the same arrow icon vertically instead of swapping
            // images.
            view.findViewById<ImageView>(R.id.expand)?.scaleY = 1f
            view.findViewById<ConstraintLayout>(R.id.mainLayout)?.background = ContextCompat.getDrawable(view.context, R.drawable.background_white_with_border_top)
            view.findViewById<ConstraintLayout>(R.id.bottomLayout)?.visibility = View.VISIBLE
        } else {
            view.findViewById<ImageView>(R.id.expand)?.scaleY = -1f
            view.findViewById<ConstraintLayout>(R.id.mainLayout)?.background = ContextCompat.getDrawable(view.context, R.drawable.background_white_with_border)
            view.findViewById<ConstraintLayout>(R.id.bottomLayout)?.visibility = View.GONE
        }
    }

    override fun onBindViewHolder(holder: OnePersonViewHolder, position: Int) {
        getItem(position)?.let(holder::bind)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnePersonViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tp_card_display_one_person, parent, false)
        return OnePersonViewHolder(view)
    }
}
