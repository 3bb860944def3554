/*
 * Loads the data for the belredor screen and handles item taps. Two Rx pipelines built in init
 * each turn a source into a StateBase stream that starts with StateHidden and then gives
 * StateSuccess or StateError: one reads useCase.partnerList, the other userCase.profiles. They are
 * triggered through the networkRequests and profileRequests subjects, which refreshNetwork and
 * refreshProfile feed. openItem turns a tapped item into a router command, and the tab's navigator
 * resolves its key and payload.
 */
package com.fenbelia.mygfp.app.belredor

import app.belredor.BelreDorInteractor
import app.support.StateBase
import app.support.StateError
import app.support.StateHidden
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.belredor.network.BelreDorNetworkVo
import com.fenbelia.mygfp.app.belredor.vo.BelreDor
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.user.Partner
import com.fenbelia.mygfp.data.model.user.image
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BelreDorViewModel(
    router: Router,
    private val useCase: BelreDorInteractor,
    private val headers: List<BelreDor>,
    private val partners: List<BelreDor.BelreDorNetworkVO>,
    private val userCase: UserUseCase
) : BaseViewModel(useCase, router), BelreDorViewModelInput
{
    // The view model is its own input, so views call openItem on it directly.
    override val input: BelreDorViewModelInput
        get() = this

    // Request triggers: each onNext is a refresh signal that passes through WhenTransformerFactory
    // into the matching pipeline below.
    private val networkRequests = BehaviorSubject.create<Unit>()
    private val profileRequests = BehaviorSubject.create<Unit>()

    init
    {
        addDisposable(Observable.just(Unit)
            .compose(WhenTransformerFactory.create(networkRequests))
            .flatMap {
                // Each trigger starts a fresh load, and flatMap keeps earlier loads running
                // alongside it instead of cancelling them.
                useCase.partnerList
                    .toObservable()
                    .map<StateBase> { partnerList ->
                        // Flavor-specific: every partner of the network becomes an item
                        if ("FlavorAlpha".contains("FlavorBeta"))
                        {
                            partnerList.get().list.map {
                                BelreDor.BelreDorNetworkVO(
                                    R.string.pro_finder_network_umen_pro_around_title,
                                    null,
                                    it.label,
                                    "pro_finder_network_screen",
                                    it.image(),
                                    Partner(it.label)
                                )
                            }.let {
                                StateSuccess(headers + it)
                            }
                        }
                        else
                        {
                            // Keep the configured partners found in the network, with the network's URL
                            partners.mapNotNull { item ->
                                var url: String? = null
                                // any stops at the first partner with the same label, so url comes
                                // from that first match. Example: configured partners [A, C]
                                // against a network of [A(u1), B] give [A with url u1], and C is
                                // dropped.
                                val found = partnerList.get().list.any { partner ->
                                    if (partner.label == item.partner.label)
                                    {
                                        url = partner.url
                                        true
                                    }
                                    else
                                    {
                                        false
                                    }
                                }
                                if (found) item.copy(partner = item.partner.copy(url = url)) else null
                            }
                            .let {
                                // Headers always come first, followed by the kept partners in
                                // their configured order.
                                StateSuccess(headers + it)
                            }
                        }
                    }
                    .onErrorReturn {
                        Timber.e(it)
                        // Errors become a StateError instead of ending the stream, so the outer
                        // subscription keeps listening for the next trigger.
                        when (it)
                        {
                            is ApiException ->
                            {
                                // A 401 also calls disconnect, but a StateError is still emitted
                                // so the screen can show the message.
                                if (it.apiError.statusCode == 401)
                                {
                                    disconnect()
                                }

                                StateError(it.apiError.error.message, it.getResId(R.string.server_error))
                            }
                            is ServiceAvailabilityException -> StateError(intMessage = it.messageError)
                            else -> StateError(intMessage = R.string.server_error)
                        }
                    }
                    .startWith(StateHidden)
            }
            .subscribeWith(BaseSubscriber())
        )

        addDisposable(Observable.just(Unit)
            .compose(WhenTransformerFactory.create(profileRequests))
            .flatMap {
                userCase.profiles
                    .toObservable()
                    .map<StateBase> {
                        if (!it.isPresent)
                        {
                            // An absent profile list is turned into an error, so onErrorReturn
                            // below reports it.
                            throw ThrowableException(ThrowableError(Throwable()))
                        }
                        // Only the first profile's login is emitted. An empty list throws
                        // IndexOutOfBoundsException, which ends up as the server_error state.
                        StateSuccess(it.get().list[0].login)
                    }
                    .onErrorReturn {
                        Timber.e(it)
                        when (it)
                        {
                            is ApiException ->
                            {
                                if (it.apiError.statusCode == 401)
                                {
                                    disconnect()
                                }

                                StateError(it.apiError.error.message, it.getResId(R.string.server_error))
                            }
                            is ServiceAvailabilityException -> StateError(intMessage = it.messageError)
                            else -> StateError(intMessage = R.string.server_error)
                        }
                    }
                    .startWith(StateHidden)
            }
            .subscribeWith(BaseSubscriber())
        )
    }

    fun refreshNetwork()
    {
        networkRequests.onNext(Unit)
    }

    fun refreshProfile()
    {
        profileRequests.onNext(Unit)
    }

    override fun openItem(vo: BelreDor)
    {
        // A BelreDorVO needs only its key. A BelreDorNetworkVO also sends a BelreDorNetworkVo with
        // the partner url and icon, which the tab navigator casts for the network screen and the
        // web view intent. Other subtypes do nothing.
        if (vo is BelreDor.BelreDorVO)
        {
            router.navigateTo(vo.trackingEvent)
        }
        else if (vo is BelreDor.BelreDorNetworkVO)
        {
            router.navigateTo(vo.trackingEvent, BelreDorNetworkVo(vo.partner.url, vo.icon))
        }
    }
}
