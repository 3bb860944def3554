/*
 * Exposes the current user, which is null when absent, and a clear operation.
 */
package app.user.store

import com.fenbelia.mygfp.data.model.user.User
import usecase.BaseUseCase

interface UserStore : BaseUseCase {

    fun getUser(): User?

    fun clear()
}
