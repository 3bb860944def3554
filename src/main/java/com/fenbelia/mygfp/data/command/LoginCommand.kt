package com.fenbelia.mygfp.data.command

import com.google.gson.annotations.SerializedName

/** Befehl zum einloggen  */
data class LoginCommand(
        /** Die login Daten  */
        @field:SerializedName("login") val login: String,
        /** Das password  */
        @field:SerializedName("password") val password: String,
        /** der grant type value  */
        @field:SerializedName("grant_type") val grandType:String="PASSWORD"
)
