/*
 * Callback the card adapter calls when a row is tapped, with its item and position.
 */
package app.dradetia

import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations

interface OnDradeTiaClickListener {
    fun onCardClick(apiDradeTiaInformations: ApiDradeTiaInformations, position: Int)
}
