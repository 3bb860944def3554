package com.fenbelia.mygfp.app.profile.model

import com.fenbelia.mygfp.data.model.address.AddressInformation

/**
 * What the insured row shows of the main user, built from the cached User by ProfileStore. fixText
 * and mobileText are the labelled phone numbers, filled in by InsuredFragment.
 */
data class InsuredViewModel(
    val insuredName: String,
    val birthDate: String?,
    val socialNumber: String,
    val codeCaisse: String,
    val teletransmission: String?,
    val email: String?,
    val address: AddressInformation?,
    val mobile: String?,
    val fix: String?,
    val fixText: String? = null,
    val mobileText: String? = null
)
