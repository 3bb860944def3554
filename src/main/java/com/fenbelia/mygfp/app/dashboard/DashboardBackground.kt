/*
 * Describes how a dashboard service button is painted, either with a colour resource or with a
 * drawable resource. Each factory takes a string and returns the shared service drawable when it
 * equals SHAM, and otherwise a colour specific to that service. ServiceItemModel applies the
 * result to the card.
 */
package com.fenbelia.mygfp.app.dashboard

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.fenbelia.mygfp.R

sealed class DashboardBackground {
    data class Color(@ColorRes val color: Int) : DashboardBackground()
    data class Drawable(@DrawableRes val drawable: Int) : DashboardBackground()

    companion object {

        private const val SHAM = "sham"

        /**
         * Example: forDradeTia(SHAM) gives Drawable(background_item_service), while any other
         * string gives Color(dashboard_tp_card).
         */
        fun forDradeTia(decli: String): DashboardBackground {
            return when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_tp_card)
            }
        }

        fun forDeposit(decli: String): DashboardBackground {
            return when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_deposit)
            }
        }

        fun forMedicalRequest(decli: String): DashboardBackground {
            return when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_medical_request)
            }
        }

        fun forContact(decli: String): DashboardBackground {
            return when (decli) {
                SHAM -> Drawable(R.drawable.background_item_service)
                else -> Color(R.color.dashboard_contact)
            }
        }

    }
}
