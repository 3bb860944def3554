/*
 * Callbacks that a host implements to receive the profile sheet's edit choices.
 */
package com.fenbelia.mygfp.app.profile

interface BottomProfileDialogListener {

    fun onEditContact()

    fun onEditAddress()

    fun onEditPassword()

}
