/*
 * Read side a screen observes: a LiveData stream of StateBase values.
 */
package com.fenbelia.mygfp.app.common

import androidx.lifecycle.LiveData
import app.support.StateBase

interface ViewOutput {

    val viewState: LiveData<StateBase>
}
