/*
 * Empty input contract for the bank list view model, adding nothing to ViewInput.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import com.fenbelia.mygfp.app.common.ViewInput

interface BankListViewModelInput : ViewInput {

}
