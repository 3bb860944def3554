package com.fenbelia.mygfp.data.command

/** Der command um ein neues password zu setzen  */
data class PasswordRecoveryCommand(
        /** Der Token  */
        val token: String,
        /** das neue password  */
        val password: String
)
