/*
 * ViewModel base that turns disconnect into a logout stream. Each disconnect call emits on a
 * subject, which runs the use case's logout, first emits StateHidden, then clears the store and
 * resets navigation to the login screen. The results reach viewState through BaseSubscriber.
 */
package com.fenbelia.mygfp.app.common

import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.ObservableSource
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router

abstract class ConnectionViewModel(private val useCase: UserUseCase?, router: Router)
    : BaseViewModel(useCase, router) {

    private val revokeSubject = PublishSubject.create<Unit>()

    init {
        // With a null use case nothing subscribes, so disconnect has no effect.
        useCase?.let {
            addDisposable(revokeSubject.flatMap { buildRevokeFlow(router, it) }
                .subscribeWith(BaseSubscriber()))
        }
    }

    override fun disconnect() {
        revokeSubject.onNext(Unit)
    }

    // Logs out and sends the user back to the login screen, whether or not the logout succeeds
    private fun buildRevokeFlow(router: Router, unit: Unit): ObservableSource<StateBase> {
        return useCase!!.logout()
            .toObservable()
            .map { onLogoutSuccess(router, it) }
            .onErrorReturn { error: Throwable -> onLogoutError(router, error) }
            .startWith(StateHidden)
    }

    private fun onLogoutSuccess(router: Router, optional: Optional<*>): StateBase {
        super.disconnect()
        router.newRootScreen("login_screen")
        return StateSuccess<Unit>()
    }

    private fun onLogoutError(router: Router, throwable: Throwable): StateBase {
        super.disconnect()
        router.newRootScreen("login_screen")
        return StateError()
    }
}
