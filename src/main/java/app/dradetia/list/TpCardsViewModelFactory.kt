package app.dradetia.list

import androidx.lifecycle.u_2
import androidx.lifecycle.v_2
import app.user.UserUseCase
import qb.f_2

class TpCardsViewModelFactory(private val router: f_2, private val useCase: UserUseCase) : v_2.b_2 {

    override fun <T : u_2> create(modelClass: Class<T>): T {
        // Only TpCardsViewModel or one of its supertypes is accepted; any other class throws
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(TpCardsViewModel::class.java)) {
            TpCardsViewModel(
                    router,
                useCase
            ) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
