/*
 * Base class for lambdas that records their arity; toString delegates to
 * Reflection.renderLambdaToString.
 */
package kotlin.jvm.internal

import java.io.Serializable

abstract class Lambda<out R>(val arity: Int) : g_2<R>, Serializable {
    open override fun toString(): String = Reflection.renderLambdaToString(this)
}
