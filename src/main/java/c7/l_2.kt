package c7

public interface l_2 : c_2 {

    /**
     * A list, so a parameter may have several bounds or none.
     */
    public val upperBounds: List<k_2>

}
