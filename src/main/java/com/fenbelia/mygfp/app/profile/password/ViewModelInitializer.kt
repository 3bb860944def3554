package com.fenbelia.mygfp.app.profile.password

import editpassword.EditPasswordViewModelFactory
import y2.f_2

/**
 * Builds the factory from the scope. Arguments are the router, the biometric cipher and the user
 * use case, in constructor order.
 */
internal object ViewModelInitializer : (f_2) -> EditPasswordViewModelFactory {
    override operator fun invoke(providerScope: f_2): EditPasswordViewModelFactory {
        return EditPasswordViewModelFactory(
            providerScope.a().c(RouterBinding(), null),
            providerScope.a().c(ResourceBinding(), null),
            providerScope.a().c(ServiceBinding(), null)
        )
    }
}
