/*
 * Pairs an envelope id with a status, which defaults to the READY value.
 */
package com.fenbelia.mygfp.data.command

data class EnvelopeCloseCommand (
    val id: Int,
    val status: Int = EnvelopeStatus.READY.v
)
