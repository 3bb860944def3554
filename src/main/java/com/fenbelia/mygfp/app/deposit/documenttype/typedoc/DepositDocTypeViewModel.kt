/*
 * Builds the list of document types, without duplicates, from one of the two lists in a
 * DepositParam. It publishes that list as a StateSuccess through the base subscriber, and
 * addDisposable tracks the subscription. Selecting a type calls onTypeDocSelected, which navigates
 * on. depositParamFilteredByDocType narrows the parameters to the chosen type.
 */
package com.fenbelia.mygfp.app.deposit.documenttype.typedoc

import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc
import app.support.StateSuccess
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class DepositDocTypeViewModel(
    router: Router,
    requestCode: Int,
    private val depositParam: DepositParam
) : BaseViewModel(router = router), DepositDocTypeViewModelInput {

    init {
        Observable

            .just(ArrayList<TypeDoc>().apply {
                // Collect the distinct document types for the requested list
                when (requestCode) {
                    // Request code 2 reads documentType and 3 reads alternativeDocumentType, while
                    // any other code leaves the list empty. Repeated types keep their first-seen
                    // order, for example A, B, A gives [A, B].
                    2 -> {
                        depositParam.documentType.forEach {
                            if (none { typeDoc -> typeDoc == it.typeDoc }) {
                                add(it.typeDoc)
                            }
                        }
                    }
                    3 -> {
                        depositParam.alternativeDocumentType.forEach {
                            if (none { typeDoc -> typeDoc == it.typeDoc }) {
                                add(it.typeDoc)
                            }
                        }
                    }
                    else -> emptyList<TypeDoc>()
                }
            })
            .map { StateSuccess(it) }
            .subscribeWith(BaseSubscriber())
            .let(::addDisposable)
    }

    override fun onTypeDocSelected(typeDoc: TypeDoc) {
        router.navigateTo("deposit_form_document_type_screen", typeDoc)
    }

    /**
     * Beneficiaries and alternative types pass through unchanged; only documentType is narrowed to
     * entries of the given type.
     */
    fun depositParamFilteredByDocType(typeDoc: TypeDoc): DepositParam {
        return DepositParam(depositParam.beneficiaryList,
            depositParam.documentType.filter { it.typeDoc == typeDoc },
            depositParam.alternativeDocumentType)
    }

    override val input: DepositDocTypeViewModelInput get() = this
}
