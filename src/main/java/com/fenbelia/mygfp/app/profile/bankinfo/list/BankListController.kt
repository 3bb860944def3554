/*
 * Turns the bank list screen's stored state into Epoxy models. The owner fills the list, error
 * flags and loading flag through the setters and the public showPlaceHolder field, assigns
 * loadingModel, and then requests a build. buildModels reads only that stored state. It emits a
 * cotisation section, a prestation section whose rows forward taps to the callback, an error row
 * wired to the retry listener, a placeholder and a loading row, each only when its state calls for
 * it.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import android.view.View
import com.airbnb.epoxy.EpoxyController
import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.TitleModelController
import com.fenbelia.mygfp.app.profile.BankModelController
import app.support.ErrorModel
import app.support.LoadingModel
import app.support.PlaceholderModel
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK

class BankListController(
    private val callback: BankListCallback,
    private val retry: View.OnClickListener
) : EpoxyController() {

    private var data: List<BankInfoDTO>? = null
    private var error: Boolean = false
    private var intError: Int? = null
    private var loading: Boolean = false
    var showPlaceHolder: Boolean = false

    /**
     * Must be assigned before the first build, because buildModels reads it every time and reading
     * a lateinit before assignment throws.
     */
    lateinit var loadingModel: LoadingModel

    // The activity sets the state through these, then calls requestModelBuild.
    fun setData(bankList: List<BankInfoDTO>?) {
        data = bankList
    }

    fun setError(hasError: Boolean) {
        error = hasError
    }

    fun setIntError(errorRes: Int?) {
        intError = errorRes
    }

    fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }


    override fun buildModels() {
        data?.let { bankList ->
            bankList.firstOrNull { it.beneficiary.rank == MEMBER_RANK.MAIN && it.rib.cotisation }
                ?.let { bankCotisation_DTO ->
                    TitleModelController().id(0).setTitleRes(R.string.bank_list_cotisation).addTo(this)
                    BankModelController()
                        .id("cotisation $bankCotisation_DTO").setBankInfo2(bankCotisation_DTO)
                        .setShowArrow2(false)
                        .addTo(this)
                }
            // The list is reversed before filtering. With the view model's order of children,
            // partner, main prestation and main cotisation, the main member's rows come first and
            // the children come last in reverse order.
            bankList.reversed().filter { it.rib.prestation }.takeIf { it.isNotEmpty() }?.let {
                TitleModelController().id(1).setTitleRes(R.string.bank_list_prestation).addTo(this)
                it.forEach { benef ->
                    BankModelController()
                        .id("prestation $benef").setBankInfo2(benef)
                        .setListener(callback)
                        .setShowArrow2(true)
                        .addTo(this)
                }
            }
        }
        if (error) {
            ErrorModel(intError ?: R.string.document_history_error)
                .onClick(retry)
                .id(40)
                .addTo(this)
        }
        PlaceholderModel(R.string.bank_list_placeholder)
            .id(41)
            .addIf(showPlaceHolder, this)
        loadingModel.addIf(loading, this)
    }
}
