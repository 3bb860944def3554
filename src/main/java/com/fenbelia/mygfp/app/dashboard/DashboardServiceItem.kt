package com.fenbelia.mygfp.app.dashboard

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Data class holding data for each service button of the dashboard
 */
data class DashboardServiceItem(
    val screenName: String,
    @DrawableRes val icon: Int,
    @StringRes val label: Int,
    val background: DashboardBackground,
    val notifCount: Int = 0
)
