/*
 * Parcelable model for one beneficiary's detail card, holding the beneficiary, its coverage
 * entries, a footer and an expand flag; DIFF_CALLBACK compares cards by full data-class equality.
 */
package com.fenbelia.mygfp.app.dradetia.common.detail.model

import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import com.fenbelia.mygfp.data.model.dradetia.common.ApiCardBeneficiary

import kotlinx.parcelize.Parcelize

@Parcelize
data class AppOnePersonDetail(
    val cardBeneficiary: ApiCardBeneficiary,
    val appCoverage: List<AppCoverageType>,
    val footer: String,
    var isExpand: Boolean = false
) : Parcelable {
    companion object {
        /**
         * isExpand is a constructor property, so toggling it makes equals return false and
         * DiffUtil sees a different item.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AppOnePersonDetail>() {
            override fun areItemsTheSame(oldItem: AppOnePersonDetail, newItem: AppOnePersonDetail): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: AppOnePersonDetail, newItem: AppOnePersonDetail): Boolean {
                return oldItem == newItem
            }
        }
    }
}
