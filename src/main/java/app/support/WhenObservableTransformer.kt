package app.support

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Transformer that emits the latest upstream value each time [whenObservable] emits.
 * */
class WhenObservableTransformer<S, T>(private val whenObservable: Observable<T>) : ObservableTransformer<S, S> {
    override fun apply(upstream: Observable<S>): ObservableSource<S> {
        // The lambda discards the whenObservable value and keeps the upstream one.
        return whenObservable.withLatestFrom(upstream) { _, update -> update }
    }
}
