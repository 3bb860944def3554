package com.fenbelia.mygfp.app.common

import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.user.UserUseCase
import v4.Optional

/**
 * With a null useCase, nothing subscribes to revokeSubject, so disconnect has no effect.
 */
abstract class ConnectionViewModel(private val useCase: UserUseCase?, router: qb.f_2)
    : BaseViewModel(useCase, router) {

    private val revokeSubject = m6.b_2.p0<Unit>()

    init {
        useCase?.let {
            addDisposable(revokeSubject.I { buildRevokeFlow(router, it) }
                .f0(ViewStateObserver()))
        }
    }

    override fun disconnect() {
        revokeSubject.onNext(Unit)
    }

    // Logs out and sends the user back to the login screen, whether or not the logout succeeds
    private fun buildRevokeFlow(router: qb.f_2, unit: Unit): t5.n_2<StateBase> {
        // Only subscribed when useCase is non-null, as set up in init.
        return useCase!!.logout()
            .n()
            .R { onLogoutSuccess(router, it) }
            .U { error: Throwable -> onLogoutError(router, error) }
            .Y(StateHidden.instance)
    }

    private fun onLogoutSuccess(router: qb.f_2, optional: Optional<*>): StateBase {
        // Both outcomes run the base disconnect before routing, so local teardown never depends on
        // the server call.
        super.disconnect()
        router.h("login_screen")
        return StateSuccess()
    }

    private fun onLogoutError(router: qb.f_2, throwable: Throwable): StateBase {
        super.disconnect()
        router.h("login_screen")
        return StateError()
    }
}
