package app.search

data class SearchItem(
        val index: Int,
        val name: String,
        val rub: String,
        val icon: Int
) {

    /**
     * Prints under the BelreDorSearchVO label rather than the SearchItem class name.
     */
    override fun toString(): String {
        return "BelreDorSearchVO(index=$index, name=$name, rub=$rub, icon=$icon)"
    }
}
