package app.dradetia.coverage

import androidx.recyclerview.widget.DiffUtil
import com.fenbelia.mygfp.app.dradetia.common.detail.model.AppCoverageType

/**
 * One coverage row of a beneficiary: a standard line or a pharmacy line with its breakdown.
 */
sealed class CoverageItem {

    data class StandardDetail(val coverage: AppCoverageType) : CoverageItem()

    data class PharmaDetail(val coverage: AppCoverageType) : CoverageItem()

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CoverageItem>() {
            override fun areItemsTheSame(oldItem: CoverageItem, newItem: CoverageItem): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: CoverageItem, newItem: CoverageItem): Boolean {
                return oldItem == newItem
            }
        }
    }
}
