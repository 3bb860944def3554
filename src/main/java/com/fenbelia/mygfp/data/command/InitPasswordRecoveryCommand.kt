package com.fenbelia.mygfp.data.command

/** Passwort vergessen */
data class InitPasswordRecoveryCommand(
    val login: String,
    /** Sozialversicherungsnummer */
    val ssNumber: String
)
