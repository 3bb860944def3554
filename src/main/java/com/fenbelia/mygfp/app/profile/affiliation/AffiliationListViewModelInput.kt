/*
 * Marker interface tying this screen's view model to the shared ViewInput contract.
 */
package com.fenbelia.mygfp.app.profile.affiliation

import com.fenbelia.mygfp.app.common.ViewInput

interface AffiliationListViewModelInput : ViewInput
