package com.fenbelia.mygfp.data.command

import g4.c_2

/**
 * Only comments must be given. Every other field defaults to null.
 */
data class ContactCommand(
    @c_2("emailSubject") val subject: String? = null,
    @c_2("comments") val comments: String,
    @c_2("fileContent") val fileContent: String? = null,
    @c_2("type") val type: String? = null,
    @c_2("theme") val theme: String? = null,
    @c_2("subTheme") val subTheme: String? = null,
    @c_2("fileName") val fileName: String? = null
)
