package app.dradetia.list

import com.fenbelia.mygfp.data.model.dradetia.common.ApiDradeTiaInformations

/**
 * Success data of a card list load: the cards to show.
 */
data class TpCardsInformationsList(val tpCardsInformations: List<ApiDradeTiaInformations>) {
    val list: List<ApiDradeTiaInformations>
        get() = tpCardsInformations
}
