package com.fenbelia.mygfp.app.belredor

import dashboard.DashboardItem
import com.fenbelia.mygfp.app.common.ViewInput

interface BelreDorViewModelInput : ViewInput
{
    // Called by the view when an item is tapped, and decides where to navigate.
    fun openItem(vo: DashboardItem)
}
