package app.refund

import app.user.store.UserStore
import com.fenbelia.mygfp.data.model.refund.Refund
import t5.r_2
import v4.c_2

/**
 * Extends UserStore, which RefundUseCaseImpl meets through AbstractUserStore built on preferences.
 */
interface RefundUseCase : UserStore {

  fun getRefund(): r_2<c_2<Refund>>
}
