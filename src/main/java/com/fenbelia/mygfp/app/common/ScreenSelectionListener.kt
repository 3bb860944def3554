/*
 * Callback through which a list row reports which ScreenItem was tapped.
 */
package com.fenbelia.mygfp.app.common

interface ScreenSelectionListener {
    fun onScreenSelected(item: ScreenItem)
}
