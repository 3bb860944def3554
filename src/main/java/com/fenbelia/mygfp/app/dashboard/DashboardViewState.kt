/*
 * Exposes the dashboard's service items as observable StateBase values.
 */
package com.fenbelia.mygfp.app.dashboard

import androidx.lifecycle.LiveData
import com.fenbelia.mygfp.app.common.ViewOutput
import app.support.StateBase

interface DashboardViewState : ViewOutput {
    val serviceItems: LiveData<StateBase>
}
