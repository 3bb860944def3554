/*
 * A listener that is told which login string the user picked from the list.
 */
package com.fenbelia.mygfp.app.registration.validation.id

interface LoginCallback {

    fun onLoginSelected(login: String)
}
