/*
 * Drives the selection screen. On creation it emits the list from DepositParam once, as a
 * StateSuccess, through BaseSubscriber, and keeps the disposable for cleanup. When a beneficiary
 * is chosen, it exits through the router with the request code and that beneficiary. input returns
 * the view model itself.
 */
package com.fenbelia.mygfp.app.deposit.beneficiary

import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.data.model.form.DepositBeneficiary
import com.fenbelia.mygfp.data.model.form.DepositParam
import app.support.StateSuccess
import io.reactivex.Observable
import ru.terrakok.cicerone.Router

class DepositBeneficiaryViewModel(
    router: Router,
    private val requestCode: Int,
    depositParam: DepositParam
) : BaseViewModel(router = router),
    DepositBeneficiaryViewModelInput {
    override val input: DepositBeneficiaryViewModelInput
        get() = this

    init {
        val disposable = Observable
                .just(depositParam.beneficiaryList)
                .map { StateSuccess(it) }
                .subscribeWith(BaseSubscriber())
        addDisposable(disposable)
    }

    override fun onBeneficiarySelected(beneficiary: DepositBeneficiary) {
        router.exitWithResult(requestCode, beneficiary)
    }
}
