package app.dradetia.list

/**
 * Success data when the user has no current contract: no card is loaded, the screen says so.
 */
object TpCardsNotCovered

typealias EmptyTpCardsInformations = TpCardsNotCovered
