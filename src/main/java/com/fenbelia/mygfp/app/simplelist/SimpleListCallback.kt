package com.fenbelia.mygfp.app.simplelist

/**
 * Interface to transfer the click action on a Item to the UI
 */
interface SimpleListCallback {
    /**
     * Receives the value of the clicked item.
     */
    fun onItemClick(simpleListVo: SimpleListVo)
}
