/*
 * Shows ApiDradeTiaInformations items in a RecyclerView list. onCreateViewHolder inflates one
 * item_tp_card_list row per holder, onBindViewHolder gives the item at a position to that holder,
 * and bind fills in the holder name and validity text and attaches the click handler. List updates
 * go through ListAdapter's diffing with the model's DIFF_CALLBACK, so rows are rebound only for
 * changed items.
 */
package app.dradetia

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations

/**
 * Lists TP cards and forwards item clicks to the optional listener.
 */
class DradeTiaListAdapter(
    private val listener: OnDradeTiaClickListener?
) : ListAdapter<ApiDradeTiaInformations, DradeTiaListAdapter.DradeTiaViewHolder>(ApiDradeTiaInformations.DIFF_CALLBACK) {

    override fun onBindViewHolder(holder: DradeTiaViewHolder, position: Int) {
        getItem(position)?.run {
            holder.bind(this)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DradeTiaViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tp_card_list, parent, false)
            .run {
                DradeTiaViewHolder(this)
            }
    }

    /**
     * Declared inner so that each holder can reach the adapter's listener.
     */
    inner class DradeTiaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ApiDradeTiaInformations) {
            itemView.findViewById<TextView>(R.id.dradeTiaName).run {
                // The safe call leaves the row untouched if the layout has no view with this id.
                this?.text = item.cardHolderName
            }
            itemView.findViewById<TextView>(R.id.tpValidityPeriod).run {
                // The start and end validation dates fill the two arguments of the
                // tp_card_validity_period format string.
                this?.text = itemView.context.getString(
                    R.string.tp_card_validity_period,
                    item.startValidationDate,
                    item.endValidationDate
                )
            }
            // adapterPosition is read at click time, so it reflects where the holder sits now
            // rather than its position at bind time. With a null listener, clicks do nothing.
            itemView.setOnClickListener {
                listener?.onCardClick(item, adapterPosition)
            }
        }
    }
}
