/*
 * Receives the recovery option the user taps in the recovery list.
 */
package com.fenbelia.mygfp.app.dorvalor

interface RecoveryCallback {
    fun onTypeSelected(type: RecoveryType)
}
