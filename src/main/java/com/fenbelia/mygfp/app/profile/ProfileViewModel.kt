/*
 * Loads the user profile into view states and pushes each one into viewState. The stream starts
 * with one load, and refresh() can trigger more. Each load emits StateLoading first, then either a
 * StateSuccess built by insuredMapper or a StateError derived from the failure. A behavior subject
 * separately carries the biometric key state, and it is seeded from biometricUseCase at
 * construction. The logout and open methods act on the session, the biometric key and the router.
 */
package com.fenbelia.mygfp.app.profile

import app.biometric.BiometricCipher
import app.biometric.KeyState
import app.support.Converter
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.ConnectionViewModel
import com.fenbelia.mygfp.app.profile.model.InsuredViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.user.User
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import com.memoizrlabs.retrooptional.Optional
import ru.terrakok.cicerone.Router
import timber.log.Timber as Logger

class ProfileViewModel(router: Router,
                       private val userUseCase: UserUseCase,
                       private val biometricUseCase: BiometricCipher,
                       private val insuredMapper: Converter<in User, InsuredViewModel>) :
    ConnectionViewModel(userUseCase, router),
    ProfileViewModelInput,
    ProfileStateProvider {

    /**
     * A PublishSubject, so a refresh() with no subscriber is dropped; emissions reach the load
     * pipeline through WhenTransformerFactory.
     */
    private val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Replays its latest value to new observers and starts as Unavalaible until init pushes the
     * real state.
     */
    private val biometricStateSubject = BehaviorSubject.createDefault<KeyState>(KeyState.Unavalaible)

    /**
     * The view model serves as both its own input and its own output.
     */
    override val input: ProfileViewModelInput get() = this

    override val output: ProfileStateProvider get() = this

    init {
        addDisposable(Observable
            .just(Unit)
            .compose(WhenTransformerFactory.create(refreshSubject))
            .flatMap(this::loadProfileState)
            .subscribeWith(UserSubscriber()))
        // observeState returns the subject itself, so this replaces the default with the cipher's
        // current state.
        observeState().onNext(biometricUseCase.state)
    }

    /**
     * Load failures are already turned into states by onErrorReturn, so onError covers other
     * failures; it also ends the subscription, so later refreshes no longer load.
     */
    inner class UserSubscriber : DisposableObserver<StateBase>() {
        override fun onComplete() {}

        override fun onError(e: Throwable) {
            Logger.e(e)
            viewState.value = (StateError(intMessage = R.string.medical_support_error))
        }

        override fun onNext(t: StateBase) {
            Logger.d("vm onNext:")
            Logger.d(t.toString())
            viewState.value = t
        }
    }

    override fun refresh() = refreshSubject.onNext(Unit)

    private fun loadProfileState(u: Unit) = buildProfileState()

    private fun buildProfileState() =
            userUseCase
                    .profile()
                    .toObservable()
                    .map(::mapUserToState)
                    .onErrorReturn(::mapErrorToState)
                    .startWith(StateLoading)

    private fun mapUserToState(optionalUser: Optional<User>): StateBase = StateSuccess(insuredMapper.convert(optionalUser.get()))

    private fun mapErrorToState(error: Throwable): StateBase {
        Logger.e(error)
        return when (error) {
            is ApiException -> {
                // A 401 also disconnects the session, and an error state is still returned for
                // display.
                if (error.apiError.statusCode == 401) {
                    disconnect()
                }
                StateError(message = error.apiError.error.message, intMessage = error.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException -> StateError(intMessage = error.messageError)
            else -> StateError(intMessage = R.string.insured_error)
        }
    }

    /**
     * Clears the session, then deletes the biometric key, and disconnects only after both.
     */
    override fun logout() {
        userUseCase.clearSession()
        biometricUseCase.deleteKey()
        disconnect()
    }

    override fun openAffiliation() {
        // These keys match the Forward cases that ProfileFragment.handleNavigation turns into
        // activities.
        router.navigateTo("affiliation_screen")
    }

    override fun openBankList() {
        router.navigateTo("bank_list")
    }

    override fun openContractList() {
        router.navigateTo("contract_list")
    }

    override fun observeState() = biometricStateSubject
}
