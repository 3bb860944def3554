/*
 * Single-method listener that the controller gives to every row so a row can report the chosen
 * document type.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import com.fenbelia.mygfp.data.model.form.DocumentType

interface DepositDocumentTypeCallback {
    fun onItemSelected(documentType: DocumentType)
}
