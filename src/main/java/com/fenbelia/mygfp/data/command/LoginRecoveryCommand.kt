package com.fenbelia.mygfp.data.command

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *  Kundennummer vergessen
 */
@Parcelize
data class LoginRecoveryCommand(
        /** Surname  */
        val surName: String,
        /** Birthdate  */
        val birthDate: String,
        /** ssNumber  */
        val ssNumber: String,
        /** zipCode  */
        val zipCode: String
) : Parcelable
