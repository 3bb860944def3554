/*
 * Marker interface for the contract list's input, adding nothing to ViewInput.
 */
package com.fenbelia.mygfp.app.profile.contracts

import com.fenbelia.mygfp.app.common.ViewInput

interface ContractListViewModelInput : ViewInput
