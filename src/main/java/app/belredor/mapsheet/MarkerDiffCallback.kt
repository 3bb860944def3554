package app.belredor.mapsheet

import androidx.recyclerview.widget.h_2
import com.fenbelia.mygfp.app.belredor.map.MarkerData

class MarkerDiffCallback(
    private val oldList: List<MarkerData>,
    private val newList: List<MarkerData>
) : h_2.b_2() {

    /**
     * Whole items are compared with equals.
     */
    override fun a(oldItemPosition: Int, newItemPosition: Int): Boolean = newList[newItemPosition] == oldList[oldItemPosition]

    /**
     * Only positions are compared, so entries with equal latLng match.
     */
    override fun b(oldItemPosition: Int, newItemPosition: Int): Boolean = newList[newItemPosition].latLng == oldList[oldItemPosition].latLng

    override fun d(): Int = newList.size

    override fun e(): Int = oldList.size
}
