/*
 * Inputs a screen forwards to its ViewModel; here only back presses.
 */
package com.fenbelia.mygfp.app.common

interface ViewInput {

    fun onBackPressed()
}
