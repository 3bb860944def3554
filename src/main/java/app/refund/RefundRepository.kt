package app.refund

import com.fenbelia.mygfp.data.model.refund.Refund
import t5.r_2
import v4.c_2

interface RefundRepository {

  /**
   * Implemented by RefundRepositoryImpl, which the refund module builds from RefundSource and
   * Gson.
   */
  fun refund(): r_2<c_2<Refund>>
}
