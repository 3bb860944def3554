/*
 * Lets a component react to a back press, answering with a Boolean.
 */
package com.fenbelia.mygfp.app.common

interface BackPressListener {

    fun onBackPressed(): Boolean
}
