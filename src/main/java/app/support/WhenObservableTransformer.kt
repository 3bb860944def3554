package app.support

import t5.j_2
import t5.n_2
import t5.o_2

/**
 * Transformer that emits the latest upstream value each time [whenObservable] emits.
 * */
class WhenObservableTransformer<S, T>(private val whenObservable: j_2<T>) : o_2<S, S> {
    override fun a(upstream: j_2<S>): n_2<S> {
        // The lambda discards the whenObservable value and keeps the upstream one.
        return whenObservable.j0(upstream) { _, update -> update }
    }
}
