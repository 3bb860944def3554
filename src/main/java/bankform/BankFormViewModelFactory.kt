/*
 * Builds BankFormPresenter for ViewModelProvider with the router, use case and beneficiary given
 * at construction; a requested class that BankFormPresenter can't be assigned to throws
 * IllegalArgumentException.
 */
package bankform

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.deposit.form.FormUseCase
import com.fenbelia.mygfp.data.model.beneficiary.Beneficiary
import ru.terrakok.cicerone.Router

class BankFormViewModelFactory(
	private val router: Router,
	private val formUseCase: FormUseCase,
	private val beneficiary : Beneficiary
) : ViewModelProvider.Factory {
	/**
	 * The cast holds because the check proves modelClass is BankFormPresenter or one of its
	 * supertypes.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel> create(modelClass: Class<T>): T =
		if (modelClass.isAssignableFrom(BankFormPresenter::class.java)) {
			BankFormPresenter(router, formUseCase, beneficiary) as T
		} else
			throw IllegalArgumentException("Unknown ViewModel class")
}
