/*
 * Declares the refresh request that the view sends to TpCardsViewModel.
 */
package app.dradetia.list

import com.fenbelia.mygfp.app.common.ViewInput

interface TpCardsViewModelInput : ViewInput {
    fun refresh()
}
