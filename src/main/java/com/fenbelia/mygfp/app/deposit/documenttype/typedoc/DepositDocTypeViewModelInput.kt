/*
 * Actions the document type screen sends to its view model: going back and choosing a type.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.form.TypeDoc

interface DepositDocTypeViewModelInput : ViewInput {

    override fun onBackPressed()

    fun onTypeDocSelected(typeDoc: TypeDoc)
}
