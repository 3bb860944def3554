package com.fenbelia.mygfp.app.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.message.MessageState
import com.fenbelia.mygfp.data.model.refund.RefundDetail
import app.deposit.form.FormUseCase
import io.reactivex.Observable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import com.memoizrlabs.retrooptional.Optional
import locale.LocaleOption
import preferences.LocaleKeys
import preferences.PreferenceRepository
import ru.terrakok.cicerone.Router
import timber.log.Timber
import app.refund.RefundUseCase
import app.support.MessageCount
import app.support.StateBase
import app.support.StateError
import app.support.StateIdle
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import java.net.HttpURLConnection
import java.util.Locale

class DashboardViewModel(
    router: Router,
    private val userUseCase: UserUseCase,
    private val formUseCase: FormUseCase,
    private val preferenceRepository: PreferenceRepository,
    private val refundUseCase: RefundUseCase
) : BaseViewModel(refundUseCase, router), DashboardViewModelInput, DashboardViewModelOutput {
    private val dashboardState: MutableLiveData<StateBase> = MutableLiveData()

    override val serviceItems: LiveData<StateBase>
        get() = dashboardState

    val locale: Locale
        get() {
            val json = preferenceRepository.sharedPreferences.getString(LocaleKeys.key, "")
            val storedLocale: Locale? = if (json?.isEmpty() == true) null else try {
                preferenceRepository.gson.fromJson(json, Locale::class.java)
            } catch (e: Exception) {
                null
            }
            return storedLocale ?: let {
                val primaryLocale = LocaleOption.Primary.locale
                val locale = if (Locale.getDefault().language == primaryLocale.language
                ) primaryLocale else LocaleOption.Fallback.locale
                val editor = preferenceRepository.sharedPreferences.edit()
                editor.putString(LocaleKeys.key, preferenceRepository.gson.toJson(locale))
                editor.apply()
                locale
            }
        }

    fun setLocale(value: Locale) {
        val json = preferenceRepository.sharedPreferences.getString(LocaleKeys.key, "")
        val storedLocale: Locale? = if (json?.isEmpty() == true) null else try {
            preferenceRepository.gson.fromJson(json, Locale::class.java)
        } catch (e: Exception) {
            null
        }
        // Only store and notify when the display language actually changes
        if (storedLocale?.displayLanguage != value.displayLanguage) {
            val editor = preferenceRepository.sharedPreferences.edit()
            editor.putString(LocaleKeys.key, preferenceRepository.gson.toJson(value))
            editor.apply()
            viewState.value = StateIdle
        }
    }

    override val input: DashboardViewModelInput
        get() = this
    override val output: DashboardViewModelOutput
        get() = this

    private val refreshSubject = PublishSubject.create<Unit>()

    private val messagesTrigger = PublishSubject.create<Unit>()

    init {
        addDisposable(
            Observable
                .just(Unit)
                .compose(WhenTransformerFactory.create<Unit, Unit>(messagesTrigger))
                .flatMap {
                    formUseCase
                        .getMessages()
                        .map<StateBase> {
                            toUnreadCount(it)
                        }.onErrorReturn { error ->
                            Timber.e(error)

                            when (error) {
                                is ApiException -> {
                                    if (error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                        disconnect()
                                    }

                                    StateError(error.apiError.error.message)
                                }

                                is ServiceAvailabilityException -> {
                                    StateError(intMessage = error.messageError)
                                }

                                else -> StateError(intMessage = R.string.refund_list_error)
                            }
                        }
                }
                .subscribeWith(object : DisposableObserver<StateBase>() {
                    override fun onNext(t: StateBase) {
                        dashboardState.value = t
                    }

                    override fun onError(e: Throwable) {
                        Timber.e(e)
                        dashboardState.value = StateError(intMessage = R.string.server_error)
                    }

                    override fun onComplete() {}
                })
        )

        addDisposable(
            Observable
                .just(Unit)
                .compose(WhenTransformerFactory.create<Unit, Unit>(refreshSubject))
                .flatMap {

                    userUseCase
                        .contactsObservable
                        .toObservable()
                        .flatMap {
                            refundUseCase
                                .getRefund()
                                .toObservable()
                                .map<StateBase> {
                                    StateSuccess(it.get())
                                }
                        }
                        .onErrorReturn { error ->
                            Timber.e(error)

                            when (error) {
                                is ApiException -> {
                                    if (error.apiError.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                        disconnect()
                                    }

                                    StateError(error.apiError.error.message)
                                }

                                is ServiceAvailabilityException -> {
                                    StateError(intMessage = error.messageError)
                                }
                                else -> StateError(intMessage = R.string.refund_list_error)
                            }
                        }
                        .startWith(StateHidden)
                }
                .subscribeWith(BaseSubscriber())
        )

        retry()
    }

    private fun toUnreadCount(it: Optional<MessageList>): StateBase = if (it.isPresent) {
        val counter = it.get().messages.count { message ->
            message.state == MessageState.Unread
        }
        MessageCount(counter)
    } else MessageCount(0)

    fun refreshMessages() {
        messagesTrigger.onNext(Unit)
    }

    fun openInfoScreen() = router.navigateTo("info_screen")

    override fun onServiceClicked(item: DashboardServiceItem?) {
        item?.let { router.navigateTo(it.screenName) }
    }
    override fun onRefundDetailClicked(refund: RefundDetail) =
        router.navigateTo("refund_detail_screen", refund)

    fun retry() = refreshSubject.onNext(Unit)
}
