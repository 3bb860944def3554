package com.fenbelia.mygfp.app.theme

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import app.deposit.form.FormUseCase
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.contact.ContactTheme
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import ru.terrakok.cicerone.Router

/**
 * View model implementation that handle business actions (orchestration) related to the theme screen
 */
class ThemeViewModel(
        router: Router,
        private val requestCode: Int,
        private val formUseCase: FormUseCase
) : BaseViewModel(router = router), ThemeViewModelInput, ThemeCallback {

    /**
     * Reactive primitive that enable to send back signal from UI to allow user to retry a failed action.
     */
    val retrySubject = PublishSubject.create<Unit>()

    /**
     * Constructor, performs post-initialisation related to view model flow and output.
     */
    init {
        // The chain subscribes to retrySubject before retry() below fires, because a
        // PublishSubject does not replay a signal to a later subscriber. Each signal reruns
        // observeContactThemes.
        Observable.just(Unit)
                .compose(WhenTransformerFactory.create<Unit, Unit>(retrySubject))
                .flatMap { observeContactThemes() }
                .subscribeWith(BaseSubscriber())
                .also { disposable ->
                    addDisposable(disposable)
                }
        // This emits the first signal that starts the initial load. It must come after the
        // subscription above, or it is dropped.
        retry()
    }

    // ------------
    // ViewModel organisation related functions.
    // ----------

    /**
     * Retrieves input interface of the view model so that view can send event to the view model.
     *
     * @return Input interface for view
     */
    override val input: ThemeViewModelInput
        get() = this

    // -----------
    // Output organisation related functions.
    // -----------

    /**
     * Observe the contact themes list provided to the view, starting with a loading state.
     *
     * @return Observable of the view states.
     */
    private fun observeContactThemes(): Observable<StateBase> {
        // Failures become StateError values instead of stream errors, so the outer chain stays
        // subscribed and a later retry can run again.
        return formUseCase.getContactThemes()
                .map<StateBase> { opt ->
                    StateSuccess(if (opt.isPresent) opt.get() else null)
                }
                .onErrorReturn { exc ->
                    if (exc is ApiException) {
                        // A 401 calls disconnect() and still emits an error state for the screen.
                        if (exc.apiError.statusCode == 401) {
                            disconnect()
                        }
                        StateError(intMessage = exc.getResId(R.string.server_error))
                    } else if (exc is ServiceAvailabilityException) {
                        // The exception's own messageError is shown as it is.
                        StateError(intMessage = exc.messageError)
                    } else {
                        // Any failure that is neither ApiException nor
                        // ServiceAvailabilityException falls back to the generic message.
                        StateError(intMessage = R.string.generic_error)
                    }
                }
                .startWith(StateHidden)
    }

    // ------------
    // Input organisation related functions.
    // ------------

    override fun onThemeSelected(theme: ContactTheme) {
        router.exitWithResult(requestCode, theme)
    }

    override fun onSubThemesRequested(theme: ContactTheme) {
        // This key equals SubThemeActivity.factoryName.
        router.navigateTo("message_sub_theme_screen", theme)
    }

    override fun onBackPressed() {
        router.exit()
    }

    /**
     * Allow retry operation from client like receiving signal from view.
     */
    fun retry() {
        // Each call emits one signal. If nothing is subscribed to retrySubject yet, the signal is
        // lost.
        retrySubject.onNext(Unit)
    }

}
