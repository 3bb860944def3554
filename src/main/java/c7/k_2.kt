/*
 * Exposes one method that returns a nullable Kotlin KClassifier.
 */
package c7

public interface k_2 {
    public fun a(): kotlin.reflect.KClassifier?
}
