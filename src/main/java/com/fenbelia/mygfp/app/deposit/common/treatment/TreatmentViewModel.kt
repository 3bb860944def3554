/*
 * Validates the treatment rows of a deposit and reports the result through a LiveData state.
 * checkDatas rounds each amount down to two decimals in place, then applies the checks chosen by
 * doc, posting StateError for every failing row and StateSuccess only when no row failed, so an
 * empty list counts as success.
 */
package com.fenbelia.mygfp.app.deposit.common.treatment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.fenbelia.mygfp.app.common.BaseViewModel
import com.fenbelia.mygfp.app.deposit.common.treatment.model.AppTreatment
import com.fenbelia.mygfp.data.model.form.DepositParam
import com.fenbelia.mygfp.data.model.form.TypeDoc

import app.support.StateBase
import app.support.StateError
import app.support.StateSuccess

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import org.joda.time.DateTime

import ru.terrakok.cicerone.Router

class TreatmentViewModel(
    router : Router,
    val depositParam: DepositParam,
    val doc: TypeDoc)
    : BaseViewModel(router = router), TreatmentViewModelInput, TreatmentViewModelOutput {

 /**
  * Written only through postValue; observers get the read-only datasValidateState, and since
  * postValue may merge quick updates they may see just the last posted error.
  */
 private val dataValidateState = MutableLiveData<StateBase>()
 override val datasValidateState: LiveData<StateBase>
  get() = dataValidateState

 override val input: TreatmentViewModelInput
  get() = this

 override val output: TreatmentViewModelOutput
  get() = this

 /**
  * Uses US symbols for a dot separator and FLOOR rounding set in init, so 12.349 becomes 12.34 and
  * 12.0 becomes 12.
  */
 private val format = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))

 /**
  * Keeps the current time of day; 1980 is a leap year, so February 29 is valid.
  */
 val defaultDate: DateTime = DateTime().withYear(1980).withMonthOfYear(2).withDayOfMonth(29)

 init {
  format.roundingMode = RoundingMode.FLOOR
 }

 private fun checkAmount(amount: String?): Boolean {
  if (amount == null || amount.isEmpty()) return false
  amount.toDoubleOrNull()?.let {
   return if (it > 0.0) true else false
  }?:return false
 }

 private fun checkBenificiary(benificiary: String?): Boolean {
  if (benificiary == null || benificiary.isEmpty()) return false
  return true
 }

 private fun checkInvoiceDate(invoiceDate: DateTime?): Boolean {
  //Si dateInvoice est avant il y a deux ans ou après aujourd'hui, erreur
  return if (invoiceDate == null || invoiceDate < DateTime.now().minusYears(2) || invoiceDate.isAfterNow)
   false else true
 }

 /**
  * Quotes use the six-month window, as the treatment rows show it.
  */
 private fun checkDevisDate(devisDate: DateTime?): Boolean =
  !(devisDate == null || devisDate < DateTime.now().minusMonths(6) || devisDate.isAfterNow)

 fun checkDatas(treatmentsList: List<AppTreatment>) {
   var warningDeposit = false

   for (treatment in treatmentsList) {
    // Rewrites the stored amount, so the caller's treatment objects change; text that is not a
    // number stays as it is.
    if (treatment.invoiceAmount != null && treatment.invoiceAmount?.length!! > 0) {
     treatment.invoiceAmount?.toDoubleOrNull()?.let { treatment.invoiceAmount = format.format(it).toString() }
    }
    val beneficiary = treatment.beneficiary?.firstName

    // A JUSTIFICATIF row needs only a beneficiary; any other row also needs a positive amount and
    // a date, within six months for DEVIS and two years otherwise.
    when (doc) {
     TypeDoc.JUSTIFICATIF -> {
      if (!checkBenificiary(beneficiary)) {
       dataValidateState.postValue(StateError())
       warningDeposit = true
      }
     }
     else -> {
        if (!(checkBenificiary(beneficiary) && checkAmount(treatment.invoiceAmount) && (if (doc == TypeDoc.DEVIS) checkDevisDate(treatment.invoiceDate) else checkInvoiceDate(treatment.invoiceDate)))) {
         warningDeposit = true
         dataValidateState.postValue(StateError())
        }
     }
    }
   }

   if (!warningDeposit)
    dataValidateState.postValue(StateSuccess<Any>())
 }
}
