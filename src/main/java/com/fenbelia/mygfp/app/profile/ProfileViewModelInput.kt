/*
 * Declares the actions the profile view can ask of its view model: reload, logout and navigation.
 */
package com.fenbelia.mygfp.app.profile

import com.fenbelia.mygfp.app.common.ViewInput

interface ProfileViewModelInput : ViewInput {
    /**
     * Refresh user data
     */
    fun refresh()

    fun logout()

    fun openAffiliation()

    fun openBankList()

    fun openContractList()
}
