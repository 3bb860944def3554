/*
 * Calls the fragment makes on the view model: first load and retry.
 */
package com.fenbelia.mygfp.app.beneficiary

import com.fenbelia.mygfp.app.common.ViewInput

interface BeneficiaryViewModelInput : ViewInput {

  fun loadOnce()
  fun retry()

}
