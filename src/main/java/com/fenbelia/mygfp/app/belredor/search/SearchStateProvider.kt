/*
 * Exposes the search screen's state as lifecycle-aware LiveData for observers.
 */
package com.fenbelia.mygfp.app.belredor.search

import androidx.lifecycle.LiveData
import app.support.StateBase
import com.fenbelia.mygfp.app.common.ViewOutput

interface SearchStateProvider : ViewOutput {

    val searchState: LiveData<StateBase>
}
