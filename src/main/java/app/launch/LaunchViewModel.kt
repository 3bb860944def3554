/*
 * Decides at launch whether the installed app version is current, then routes the user onward. The
 * init chain fetches the application version list, reduces it to one application entry, finds that
 * entry's Android version and compares it with versionName, then emits the resulting state to
 * BaseSubscriber. refresh() pushes into refreshSubject, which the chain is composed with.
 * navigateNext picks the login screen or the bottom screen by login status.
 */
package app.launch

import app.support.StateBase
import app.support.StateCancelled
import app.support.StateError
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import app.version.VersionComparator
import app.versions.ApplicationVersionUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.model.version.ApplicationInfo
import com.fenbelia.mygfp.data.model.version.ApplicationsVersions
import com.memoizrlabs.retrooptional.Optional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ru.terrakok.cicerone.Router

class LaunchViewModel constructor(
    private val versionName: String,
    router: Router,
    private val userUseCase: UserUseCase,
    private val versionUseCase: ApplicationVersionUseCase
) : BaseViewModel(userUseCase, router), LaunchInput {

    private val refreshSubject = BehaviorSubject.create<Unit>()

    init {
        // Starts the view in a cancelled state before any version result arrives.
        viewState.postValue(StateCancelled)
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create(refreshSubject))
                .flatMap { getApplicationVersion() }
                .flatMap { handleVersionResult(it) }
                .subscribeWith(BaseSubscriber())
        )

    }

    /**
     * Passes non-success states through unchanged; a success carries the ApplicationInfo picked by
     * toVersionState. For example, local "1.2" against Android "1.3" yields
     * StateSuccess(NEW_MINOR_VERSION), while an unparseable version or no entry named "Android"
     * yields StateError with default_error_msg.
     */
    private fun handleVersionResult(state: StateBase): Observable<StateBase> {
        return when (state) {
            is StateSuccess<*> -> {
                val application = state.data as ApplicationInfo
                val androidOs = application.operatingSystems.firstOrNull { it.name == "Android" }
                androidOs?.let {
                    val comparisonResult = VersionComparator.compareVersions(versionName, it.version)
                    if (comparisonResult == VersionComparator.ComparisonResult.IMPOSSIBLE_TO_COMPARE) {
                        Observable.just(
                            StateError(intMessage = R.string.default_error_msg)
                        )
                    } else {
                        Observable.just(StateSuccess(comparisonResult))
                    }
                } ?: Observable.just(
                    StateError(intMessage = R.string.default_error_msg)
                )
            }

            else -> Observable.just(state)

        }
    }

    private fun getApplicationVersion(): Observable<StateBase> {
        return versionUseCase.fetchApplicationVersions("MyNoveoCare")
            .toObservable()
            .map(::toVersionState)
    }


    /**
     * An empty application list or a zero total becomes an error with generic_error; otherwise
     * only the first application is kept.
     */
    private fun toVersionState(versions: Optional<ApplicationsVersions>): StateBase {
        return if (versions.get().total == 0L || versions.get().applications.isEmpty()) {
            StateError(intMessage = R.string.generic_error)
        } else {
            StateSuccess(versions.get().applications[0])
        }
    }

    /**
     * ************************************************************************
     *                       Input functions for View                         *
     *************************************************************************
     */
    override val input: LaunchInput = this

    /**
     * Emits into refreshSubject, the subject handed to the transformer in the init chain.
     */
    fun refresh() {
        refreshSubject.onNext(Unit)
    }

    override fun navigateToLogin() {
        router.newRootScreen("login_screen")
    }

    /**
     * Routes by login state; both targets use newRootScreen, so the chosen screen replaces the
     * navigation stack.
     */
    fun navigateNext() {
        if (userUseCase.isLoggedIn()) {
            navigateToBottom()
        } else navigateToLogin()
    }

    override fun navigateToBottom() {
        router.newRootScreen("bottom_screen")
    }
}
