package app.launch

import app.data.Optional
import app.navigation.Router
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
import m6.a_2
import t5.j_2

class LaunchViewModel constructor(
    private val versionName: String,
    router: Router,
    private val userUseCase: UserUseCase,
    private val versionUseCase: ApplicationVersionUseCase
) : BaseViewModel(userUseCase, router), LaunchInput {

    private val refreshSubject = a_2.p0<Unit>()

    init {
        viewState.post(StateCancelled.instance)
        addDisposable(
            j_2.P(Unit)
                .p(WhenTransformerFactory.create(refreshSubject))
                .I { getApplicationVersion() }
                .I { handleVersionResult(it) }
                .f0(BaseSubscriber())
        )

    }

    private fun handleVersionResult(state: StateBase): j_2<StateBase> {
        return when (state) {
            is StateSuccess<*> -> {
                val application = state.data as ApplicationInfo
                val androidOs = application.operatingSystems.firstOrNull { it.name == "Android" }
                androidOs?.let {
                    val comparisonResult = VersionComparator.compareVersions(versionName, it.version)
                    if (comparisonResult == VersionComparator.ComparisonResult.IMPOSSIBLE_TO_COMPARE) {
                        j_2.P(
                            StateError(intMessage = R.string.default_error_msg)
                        )
                    } else {
                        j_2.P(StateSuccess(comparisonResult))
                    }
                } ?: j_2.P(
                    StateError(intMessage = R.string.default_error_msg)
                )
            }

            else -> j_2.P(state)

        }
    }

    private fun getApplicationVersion(): j_2<StateBase> {
        return versionUseCase.getApplicationsVersions("MyNoveoCare")
            .n()
            .R(::toVersionState)
    }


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
    override fun getInput(): LaunchInput = this

    fun refresh() {
        refreshSubject.onNext(Unit)
    }

    override fun navigateToLogin() {
        router.navigate("login_screen")
    }

    fun navigateNext() {
        if (userUseCase.isLoggedIn()) {
            navigateToBottom()
        } else navigateToLogin()
    }

    override fun navigateToBottom() {
        router.navigate("bottom_screen")
    }
}
