package com.fenbelia.mygfp.app.belredor

import app.belredor.BelreDorInteractor
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import dashboard.DashboardItem
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.belredor.network.BelreDorNetworkVo
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.error.ThrowableError
import com.fenbelia.mygfp.data.error.ThrowableException
import com.fenbelia.mygfp.data.model.user.Partner
import com.fenbelia.mygfp.data.model.user.image

/**
 * Runs two independent loads, the partner network and the user profile, each restarted through its
 * own request subject.
 */
class BelreDorViewModel(
    router: qb.f_2,
    private val useCase: BelreDorInteractor,
    private val headers: List<DashboardItem>,
    private val partners: List<DashboardItem.PartnerItem>,
    private val userCase: UserUseCase
) : BaseViewModel(useCase, router), BelreDorViewModelInput
{
    override val input: BelreDorViewModelInput
        get() = this

    // Each onNext, sent through refreshNetwork or refreshProfile, drives the matching load below.
    private val networkRequests = m6.a_2.p0<Unit>()
    private val profileRequests = m6.a_2.p0<Unit>()

    init
    {
        addDisposable(t5.j_2.P(Unit)
            .p(WhenTransformerFactory.create(networkRequests))
            .I {
                useCase.getHealtCareNetwork()
                    .n()
                    .R<StateBase> { partnerList ->
                        // Flavor-specific: every partner of the network becomes an item
                        if ("FlavorAlpha".contains("FlavorBeta"))
                        {
                            partnerList.c().list.map {
                                DashboardItem.PartnerItem(
                                    R.string.pro_finder_network_umen_pro_around_title,
                                    null,
                                    it.label,
                                    "pro_finder_network_screen",
                                    image(it),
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
                                // any stops at the first partner with the same label, so with
                                // duplicate labels the first URL wins.
                                val found = partnerList.c().list.any { partner ->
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
                                // Configured partners missing from the network are dropped. The
                                // result keeps the order of partners, not of the network list.
                                if (found) item.copy(partner = item.partner.copy(url = url)) else null
                            }
                            .let {
                                // Headers always come before the partner items. Example: 2 headers
                                // and 3 matches give 5 items.
                                StateSuccess(headers + it)
                            }
                        }
                    }
                    .U {
                        ub.a_2.c(it)
                        when (it)
                        {
                            is ApiException ->
                            {
                                // A 401 also disconnects, but an error state with the server
                                // message is still built.
                                if (it.apiError.statusCode == 401)
                                {
                                    disconnect()
                                }

                                // Uses the API error message, with server_error passed as the
                                // fallback resource.
                                StateError(it.apiError.error.message, it.getResId(R.string.server_error))
                            }
                            is ServiceAvailabilityException -> StateError(messageId = it.messageError)
                            else -> StateError(messageId = R.string.server_error)
                        }
                    }
                    .Y(StateLoading)
            }
            .f0(BaseSubscriber())
        )

        addDisposable(t5.j_2.P(Unit)
            .p(WhenTransformerFactory.create(profileRequests))
            .I {
                userCase.getProfile()
                    .n()
                    .R<StateBase> {
                        // When this check fails, the throw leaves the block as an exception. It is
                        // not an ApiException case, so it maps to server_error.
                        if (!it.d())
                        {
                            throw ThrowableException(ThrowableError(Throwable()))
                        }
                        // Takes the login of the first list entry. An empty list throws
                        // IndexOutOfBoundsException here.
                        StateSuccess(it.c().list[0].login)
                    }
                    .U {
                        ub.a_2.c(it)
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
                            is ServiceAvailabilityException -> StateError(messageId = it.messageError)
                            else -> StateError(messageId = R.string.server_error)
                        }
                    }
                    .Y(StateLoading)
            }
            .f0(BaseSubscriber())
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

    // Headers navigate by screen key alone. Partner items also pass their url and image. Other
    // item kinds are ignored.
    override fun openItem(vo: DashboardItem)
    {
        if (vo is DashboardItem.HeaderItem)
        {
            router.e(vo.screenKey)
        }
        else if (vo is DashboardItem.PartnerItem)
        {
            router.f(vo.screenKey, BelreDorNetworkVo(vo.partner.url, vo.image))
        }
    }
}
