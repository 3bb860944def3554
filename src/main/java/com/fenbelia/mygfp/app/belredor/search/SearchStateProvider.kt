package com.fenbelia.mygfp.app.belredor.search

import androidx.lifecycle.LiveData
import app.support.StateBase

/**
 * Search state is exposed as LiveData, so an observer that attaches later still receives the
 * latest value.
 */
interface SearchStateProvider {

    val searchState: LiveData<StateBase>
}
