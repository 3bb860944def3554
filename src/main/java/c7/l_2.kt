/*
 * A Kotlin KClassifier that also lists its upper bounds as k_2 values.
 */
package c7

public interface l_2 : kotlin.reflect.KClassifier {

    public val upperBounds: List<k_2>

}
