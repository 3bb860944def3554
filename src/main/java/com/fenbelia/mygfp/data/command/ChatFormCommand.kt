/*
 * Chat form message whose recipient defaults to "Centre de gestion".
 */
package com.fenbelia.mygfp.data.command

data class ChatFormCommand(
    val from: String,
    val date: String,
    val subject: String,
    val message: String,
    val to: String = "Centre de gestion",
)
