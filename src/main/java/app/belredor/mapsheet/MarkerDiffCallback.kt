/*
 * Compares two marker lists for DiffUtil. Items match by latLng and match in content by equals, so
 * a marker with an equal latLng but unequal data counts as the same item with changed contents.
 */
package app.belredor.mapsheet

import androidx.recyclerview.widget.DiffUtil
import com.fenbelia.mygfp.app.belredor.map.MarkerData

class MarkerDiffCallback(
    private val oldList: List<MarkerData>,
    private val newList: List<MarkerData>
) : DiffUtil.Callback() {

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = newList[newItemPosition] == oldList[oldItemPosition]

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = newList[newItemPosition].latLng == oldList[oldItemPosition].latLng

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size
}
