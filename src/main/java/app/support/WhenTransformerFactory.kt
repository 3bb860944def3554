/*
 * Singleton factory whose create wraps the given trigger Observable in a new
 * WhenObservableTransformer.
 */
package app.support

import io.reactivex.Observable

/**
 * The factory that creates [WhenObservableTransformer]s.
 * */
object WhenTransformerFactory {

    fun <S, T> create(whenObs: Observable<T>): WhenObservableTransformer<S, T> {
        return WhenObservableTransformer(whenObs)
    }

}
