/*
 * Parcelable value describing one coverage entry with its code, value, network text and optional
 * label; its companion holds a DiffUtil callback that treats two entries as the same item only
 * when every field is equal.
 */
package com.fenbelia.mygfp.app.dradetia.common.detail.model

import android.os.Parcelable

import androidx.recyclerview.widget.DiffUtil

import kotlinx.parcelize.Parcelize

@Parcelize
data class AppCoverageType(
    val code: String,
    val approvedProfessionalNetworks: String,
    val value: String,
    val label: String?
) : Parcelable {
    companion object {
        private val ITEM_CALLBACK = object : DiffUtil.ItemCallback<AppCoverageType>() {
            override fun areItemsTheSame(oldItem: AppCoverageType, newItem: AppCoverageType): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: AppCoverageType, newItem: AppCoverageType): Boolean {
                return oldItem == newItem
            }
        }
    }
}
