package com.fenbelia.mygfp.data.command

/**
 * Envelope status as sent to the server; v is the numeric value carried by EnvelopeCloseCommand.
 */
enum class EnvelopeStatus(val v: Int) {
    READY(1)
}
