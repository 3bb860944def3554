package com.fenbelia.mygfp.data.command

import android.os.Parcelable
import g4.c_2
import kotlinx.parcelize.Parcelize

@Parcelize
data class RefreshTokenCommand(
    @field:c_2("refresh_token") val refreshToken: String?
) : Parcelable
