// Stand-in for AutoDispose's Kotlin extensions (autodispose-ktx), which no registry serves: the
// `autoDisposable` extension the app calls, which hands a stream to AutoDispose with a scope provider
// so its subscription ends with that scope.
package com.uber.autodispose

import io.reactivex.Observable

fun <T> Observable<T>.autoDisposable(provider: ScopeProvider): ObservableSubscribeProxy<T> =
    this.`as`(AutoDispose.autoDisposable(provider))
