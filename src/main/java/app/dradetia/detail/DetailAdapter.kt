/*
 * Lists the coverage lines for one person and picks one of two row layouts for each CoverageItem
 * subtype. getItemViewType returns the layout resource id itself as the view type, and
 * onCreateViewHolder inflates that same id into the matching holder. onBindViewHolder then casts
 * the item back to the subtype that holder expects, so all three methods must stay in step when a
 * subtype is added. Standard rows show the raw value. Pharma rows try to split the value into
 * three rates and show them as whole percentages, falling back to the raw text otherwise.
 */
package app.dradetia.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.dradetia.coverage.CoverageItem
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.dradetia.common.detail.model.AppCoverageType

class DetailAdapter : ListAdapter<CoverageItem, DetailAdapter.DetailViewHolder>(CoverageItem.DIFF_CALLBACK) {

    /**
     * Sealed, so the type checks in onBindViewHolder cover a closed set of holders. Each subclass
     * keeps its own bind with no shared base method.
     */
    sealed class DetailViewHolder(v : View) : RecyclerView.ViewHolder(v) {
        class StandardDetailViewHolder(private val view: View) : DetailViewHolder(view) {

            fun bind(item: AppCoverageType) {
                // The label falls back to code when label is null. approvedProfessionalNetworks
                // fills the second format argument of the same string resource.
                view.findViewById<TextView>(R.id.label)?.text = view.context.getString(R.string.tp_card_one_person_detail, item.label?: item.code, item.approvedProfessionalNetworks)
                view.findViewById<TextView>(R.id.value)?.text = item.value
            }
        }

        class PharmaDetailViewHolder(private val view: View) : DetailViewHolder(view) {

            fun bind(item: AppCoverageType) {
                view.findViewById<TextView>(R.id.label)?.text = view.context.getString(R.string.tp_card_one_person_detail, item.label?: item.code, item.approvedProfessionalNetworks)

                // Only exactly three slash-separated parts take the percentage path. Any other
                // count, including a value with no slash at all, shows the text unchanged.
                val values = item.value.split('/')
                // Cas de l'affichage du remboursement pour les spécialités pharma qui sont sous la forme cpt/ssr/complementaire
                if (values.size == 3) {
                    // Each part is read as a fraction and scaled to a whole percent, truncating
                    // any remainder: "0.5/0.25/1" gives 50, 25 and 100. A part that is not a
                    // number makes toFloat throw NumberFormatException.
                    val cpt = (values[0].trim().toFloat() * 100).toInt()
                    val ssr = (values[1].trim().toFloat() * 100).toInt()
                    val complementaire = (values[2].trim().toFloat() * 100).toInt()

                    view.findViewById<TextView>(R.id.value)?.text = view.context.getString(R.string.tp_card_one_person_detail_pharma_total, cpt, ssr, complementaire)
                    view.findViewById<TextView>(R.id.c1_value)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.c2_value)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.c3_value)?.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.c4_value)?.visibility = View.VISIBLE

                    view.findViewById<TextView>(R.id.c1_value)?.text = view.context.getString(R.string.tp_card_one_person_detail_pharma_pc, cpt)
                    view.findViewById<TextView>(R.id.c2_value)?.text = view.context.getString(R.string.tp_card_one_person_detail_pharma_pc, cpt)
                    view.findViewById<TextView>(R.id.c3_value)?.text = view.context.getString(R.string.tp_card_one_person_detail_pharma_pc, ssr)
                    view.findViewById<TextView>(R.id.c4_value)?.text = view.context.getString(R.string.tp_card_one_person_detail_pharma_pc, complementaire)
                } else {
                    view.findViewById<TextView>(R.id.value)?.text = item.value
                    // The extra rows are hidden explicitly because a recycled holder may still
                    // show them from an earlier three-part value.
                    view.findViewById<TextView>(R.id.c1_value)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.c2_value)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.c3_value)?.visibility = View.GONE
                    view.findViewById<TextView>(R.id.c4_value)?.visibility = View.GONE
                }
            }
        }
    }

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        getItem(position)?.let {
            // The casts hold only because getItemViewType sends PharmaDetail to the pharma layout
            // and StandardDetail to the standard one.
            if (holder is DetailViewHolder.PharmaDetailViewHolder) { holder.bind((it as CoverageItem.PharmaDetail).coverage) }
            else if (holder is DetailViewHolder.StandardDetailViewHolder) { holder.bind((it as CoverageItem.StandardDetail).coverage) }
        }
    }

    /**
     * viewType is a layout id coming from getItemViewType, so it is inflated directly. Any other
     * value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            R.layout.item_tp_card_display_one_person_detail -> {
                val view = inflater.inflate(R.layout.item_tp_card_display_one_person_detail, parent, false)
                DetailViewHolder.StandardDetailViewHolder(view)
            }
            R.layout.item_tp_card_display_one_person_detail_pharma -> {
                val view = inflater.inflate(R.layout.item_tp_card_display_one_person_detail_pharma, parent, false)
                DetailViewHolder.PharmaDetailViewHolder(view)
            }
            else -> throw Exception("unknown viewType : $viewType")
        }
    }

    override fun getItemViewType(position: Int) : Int {
        val item = getItem(position)
        // The when has no else branch, so it compiles only while these two cases cover every
        // CoverageItem.
        return when(item) {
            is CoverageItem.StandardDetail -> R.layout.item_tp_card_display_one_person_detail
            is CoverageItem.PharmaDetail -> R.layout.item_tp_card_display_one_person_detail_pharma
        }
    }
}
