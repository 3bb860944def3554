package com.fenbelia.mygfp.data.command

import json.JsonField

/** Befehl zum einloggen  */
data class LoginCommand(
        /** Die login Daten  */
        @field:JsonField("login") val login: String,
        /** Das password  */
        @field:JsonField("password") val password: String,
        /** der grant type value  */
        @field:JsonField("grant_type") val grandType:String="PASSWORD"
)
