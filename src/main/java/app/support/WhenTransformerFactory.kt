package app.support

import t5.j_2

/**
 * The factory that creates [WhenObservableTransformer]s.
 * */
object WhenTransformerFactory {

    /**
     * Callers must name S explicitly, since the argument only fixes T.
     */
    fun <S, T> create(whenObs: j_2<T>): WhenObservableTransformer<S, T> {
        return WhenObservableTransformer(whenObs)
    }

}
