/*
 * Lists the actions the document type screen sends to its view model: going back and choosing a
 * document type.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.fenbelia.mygfp.app.common.ViewInput
import com.fenbelia.mygfp.data.model.form.DocumentType

interface DepositDocumentTypeViewModelInput : ViewInput {

    override fun onBackPressed()

    fun onDocumentTypeSelected(documentType: DocumentType)
}
