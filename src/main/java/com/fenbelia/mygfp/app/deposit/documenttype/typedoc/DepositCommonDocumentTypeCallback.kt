/*
 * Receives the TypeDoc that a user taps in the list.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.fenbelia.mygfp.data.model.form.TypeDoc

interface DepositCommonDocumentTypeCallback {

    fun onItemSelected(typeDoc: TypeDoc)
}
