/*
 * Loads the member's beneficiaries and bank RIBs, pairs each beneficiary with the RIB used for
 * them, and exposes the result as loading, success or error states. Each retry emission runs
 * buildBankListState, which zips the two use-case calls, merges their results in combineBankLists
 * and turns failures into error states. Beneficiaries without a RIB of their own are attached to
 * the partner's or the main member's prestation RIB, and those entries carry the beneficiaries
 * they cover. openBankInfoUpload moves to the upload screen with a chosen entry.
 */
package com.fenbelia.mygfp.app.profile.bankinfo.list

import com.fenbelia.mygfp.R
import com.fenbelia.mygfp.app.common.BaseViewModel
import app.support.StateBase
import app.support.StateError
import app.support.StateLoading
import app.support.StateSuccess
import app.support.WhenTransformerFactory
import app.user.UserUseCase
import com.fenbelia.mygfp.data.error.ApiException
import com.fenbelia.mygfp.data.error.ServiceAvailabilityException
import com.fenbelia.mygfp.data.model.bank.BankInfoDTO
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.bank.BankListDto
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.family.member.MEMBER_RANK
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import com.memoizrlabs.retrooptional.Optional
import ru.terrakok.cicerone.Router
import timber.log.Timber

class BankListViewModel constructor(router: Router,
                                    private val userUseCase: UserUseCase) :
    BaseViewModel(userUseCase,router), BankListViewModelInput {

    private val retrySubject = PublishSubject.create<Unit>()

    init {
        // The bank list is reloaded each time retrySubject emits
        addDisposable(
            Observable.just(Unit)
                .compose(WhenTransformerFactory.create(retrySubject))
                .flatMap { buildBankListState() }
                .subscribeWith(BaseSubscriber())
        )

        // This call runs after the subscription above because a PublishSubject gives nothing to
        // observers that subscribe later. It starts the first load.
        retry()
    }

    override val input: BankListViewModelInput get() = this

    private fun buildBankListState(): Observable<StateBase> {
       // The zip waits for one result from each call. onErrorReturn sits inside the flatMap, so a
       // failure ends only this load with an error state, and the outer chain keeps listening for
       // retries.
       return  Observable.zip(
                userUseCase.getSecondaryBeneficiaries().toObservable(),
                userUseCase.getBanks().toObservable(),
                BiFunction<Optional<BeneficiaryList>, Optional<BankList>, BankListDto>
                { benefs, banks ->
                    combineBankLists(benefs, banks)
                })
            .map { toSuccessState(it) }
           .onErrorReturn { toErrorState(it) }
           .startWith(StateLoading)
    }

    // Beneficiaries without their own RIB fall back to the partner's or the main member's prestation RIB
    private fun combineBankLists(
        benefs: Optional<BeneficiaryList>,
        banks: Optional<BankList>,
    ): BankListDto {
        if (banks.isPresent && benefs.isPresent) {
            val banks = banks.get()
            val benefs = benefs.get()


            // first throws when no MAIN beneficiary is present. Inside the zip function that
            // becomes an error, which toErrorState maps to bank_account_error.
            val main = benefs.beneficiaryList.first { it.rank == MEMBER_RANK.MAIN}
            val prestationMain = banks.list.find { it.rank == MEMBER_RANK.MAIN.name && it.prestation}
            val cotisationMain = banks.list.find { it.rank == MEMBER_RANK.MAIN.name && it.cotisation}

            val husband = benefs.beneficiaryList.find { it.rank == MEMBER_RANK.PARTNER}
            val prestationhusband = banks.list.find { it.rank == MEMBER_RANK.PARTNER.name && it.prestation}
            val bankInfoList = mutableListOf<BankInfoDTO>()
            val emptyPrestationMainCoti = mutableListOf<Beneficiary>()
            val emptyPrestationMainPresta = mutableListOf<Beneficiary>()

            // No entry is built at all when the main member has no prestation RIB, since every
            // fallback depends on it.
            if(prestationMain == null){

                return BankListDto(emptyList())
            }

            // A dependant's own RIB must match on both familyPosition and rank name. If there is
            // none, a dependant attached to the partner takes the partner's prestation RIB, and
            // any other dependant takes the main one. Because add returns true, the elvis branch
            // runs only when no own RIB is found.
            benefs.beneficiaryList.filter {
                (it.rank != MEMBER_RANK.MAIN && it.rank != MEMBER_RANK.PARTNER)
            }.map { benef ->
                banks.list.firstOrNull { it.familyPosition == benef.familyPosition && it.rank == benef.rank.name}
                    ?.let { rib -> bankInfoList.add(BankInfoDTO(benef, rib)) }
                    ?: if (husband != null && benef.attachedRank == husband.familyPosition) {
                        if(prestationhusband != null){
                            emptyPrestationMainPresta.add(benef)
                            bankInfoList.add(BankInfoDTO(benef,prestationhusband))
                        }else{
                            emptyPrestationMainCoti.add(benef)
                            bankInfoList.add(BankInfoDTO(benef,prestationMain))
                        }
                } else {
                    emptyPrestationMainCoti.add(benef)
                    bankInfoList.add(BankInfoDTO(benef,prestationMain))
                }
            }

            // Example: child C2 is attached to a partner who has no prestation RIB. C2 and then
            // the partner both land in emptyPrestationMainCoti, so the main entry covers both.
            if (husband != null) {
                if(prestationhusband != null){
                    bankInfoList.add(BankInfoDTO(husband, prestationhusband, emptyPrestationMainPresta))
                }else{
                    emptyPrestationMainCoti.add(husband)
                    bankInfoList.add(BankInfoDTO(husband, prestationMain))
                }

            }
            bankInfoList.add(BankInfoDTO(main, prestationMain, emptyPrestationMainCoti))
            // Falls back to the prestation RIB when there is no cotisation RIB. An entry equal to the
            // prestation one, as then or when one RIB serves both, is listed once.
            bankInfoList.add(BankInfoDTO(main, (cotisationMain ?: prestationMain), emptyPrestationMainCoti))
            // distinct keeps the first of any equal entries, so the order stays children, partner,
            // main prestation, main cotisation.
            return BankListDto(bankInfoList.distinct())
        }
       return BankListDto(emptyList())
    }

    private fun toSuccessState(bankInfo: BankListDto): StateBase {
        return StateSuccess(bankInfo)
    }

    private fun toErrorState(error: Throwable): StateBase {
        Timber.e(error)

        return when (error) {
            is ApiException -> {
                // A 401 also logs the user out through disconnect before the error state is
                // returned.
                if (error.apiError.statusCode == 401) disconnect()

                StateError(error.apiError.error.message, error.getResId(R.string.server_error))
            }
            is ServiceAvailabilityException -> StateError(null, error.messageError)
            else -> StateError(null, R.string.bank_account_error)
        }
    }

    fun openBankInfoUpload(infoDTO: BankInfoDTO) {
        // Passes the tapped entry as navigation data to the upload screen.
        router.navigateTo(" edit_profile_bank_info_upload", infoDTO)
    }

    fun retry(){
        retrySubject.onNext(Unit)
    }
}
