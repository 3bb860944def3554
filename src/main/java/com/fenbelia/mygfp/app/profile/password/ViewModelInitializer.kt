/*
 * Builds an EditPasswordViewModelFactory from a Kodein provider scope. The activity's module calls
 * it as a function.
 */
package com.fenbelia.mygfp.app.profile.password

import editpassword.EditPasswordViewModelFactory
import com.github.salomonbrys.kodein.bindings.NoArgBindingKodein
import com.github.salomonbrys.kodein.instance

internal object ViewModelInitializer : (NoArgBindingKodein) -> EditPasswordViewModelFactory {
    override operator fun invoke(providerScope: NoArgBindingKodein): EditPasswordViewModelFactory {
        // Each instance() call resolves its type from the constructor parameter at that position.
        return EditPasswordViewModelFactory(
            providerScope.instance(),
            providerScope.instance(),
            providerScope.instance()
        )
    }
}
