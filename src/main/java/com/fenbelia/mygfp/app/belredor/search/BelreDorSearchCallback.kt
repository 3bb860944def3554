package com.fenbelia.mygfp.app.belredor.search

import app.search.SearchItem

/**
 * Receives the search item the user tapped in the list built by BelreDorSearchController.
 */
interface BelreDorSearchCallback {
    fun onItemClick(belreDorSearchVo: SearchItem)
}
