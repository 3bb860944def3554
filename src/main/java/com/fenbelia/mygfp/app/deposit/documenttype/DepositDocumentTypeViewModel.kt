/*
 * Builds the list of document types for one request code, once, when the view model is
 * constructed. It publishes that list as a single StateSuccess. When a type is selected, the
 * screen closes and returns that DocumentType as its result under the same request code.
 */
package com.fenbelia.mygfp.app.deposit.documenttype

import app.support.StateSuccess
import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.DocumentType
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class DepositDocumentTypeViewModel(
    router: Router,
    private val requestCode: Int,
    depositParam: DepositParam
) : BaseViewModel(router = router),
    DepositDocumentTypeViewModelInput {

    override val input: DepositDocumentTypeViewModelInput = this

    init {
        // The request code decides which list of the deposit parameters is shown
        val documentTypes = when (requestCode) {
            // Codes 2 and 20 both read documentType, and code 3 reads alternativeDocumentType. Any
            // other code, for example 7, gives an empty list.
            2 ->
                depositParam.documentType
            3 ->
                depositParam.alternativeDocumentType
            20 ->
                depositParam.documentType
            else ->
                emptyList<DocumentType>()
        }

        Observable.just(documentTypes)
            .map { StateSuccess(it) }
            .subscribeWith(BaseSubscriber())
            .apply { addDisposable(this) }
    }

    override fun onDocumentTypeSelected(documentType: DocumentType) {
        router.exitWithResult(requestCode, documentType)
    }
}
