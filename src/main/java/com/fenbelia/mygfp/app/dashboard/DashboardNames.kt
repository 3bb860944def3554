package com.fenbelia.mygfp.app.dashboard

/**
 * Names the dashboard screen and its view model use for the service tiles and the view model's
 * input and output.
 */
typealias ServiceItem = DashboardServiceItem

typealias DashboardViewModelInput = DashboardActions

typealias DashboardViewModelOutput = DashboardViewState
