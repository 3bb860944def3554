/*
 * Interface extending Function with a covariant result type; Lambda implements it.
 */
package kotlin.jvm.internal

interface g_2<out R> : Function<R>
