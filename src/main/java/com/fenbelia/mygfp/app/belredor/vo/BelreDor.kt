package com.fenbelia.mygfp.app.belredor.vo

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenbelia.mygfp.data.model.user.Partner

/**
 * One row of the pro finder home screen. trackingEvent is the screen key the row opens.
 */
sealed class BelreDor {

    /**
     * A fixed entry, such as the search screen.
     */
    data class BelreDorVO(
        @StringRes val title: Int,
        @StringRes val subTitle: Int,
        val trackingEvent: String,
        @DrawableRes val icon: Int
    ) : BelreDor()

    /**
     * A partner network. intMessage, else message, is the subtitle unless hidden; partner carries
     * the network's label and url.
     */
    data class BelreDorNetworkVO(
        @StringRes val title: Int,
        @StringRes val intMessage: Int?,
        val message: String?,
        val trackingEvent: String,
        @DrawableRes val icon: Int,
        val partner: Partner,
        val hidden: Boolean = false
    ) : BelreDor()
}
