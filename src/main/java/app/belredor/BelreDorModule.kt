/*
 * Registers Kodein singletons for the pro-finder graph: local storage, the repository, the
 * interactor and the geocoder helper. Each instance() argument is resolved by its parameter type
 * when the singleton is first requested, so GeocoderHelper can be bound after the interactor that
 * needs it.
 */
package app.belredor

import app.datasource.LocalDataSource
import app.repository.LocalStorage
import app.repository.BelreDorRepositoryImpl
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

val belreDorModule = Kodein.Module {
    bind<LocalStorage>() with singleton { LocalDataSource(instance(), instance()) }
    bind<BelreDorRepository>() with singleton { BelreDorRepositoryImpl(instance(), instance()) }
    bind<BelreDorInteractor>() with singleton {
        BelreDorInteractorImpl(
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
    bind<GeocoderHelper>() with singleton { GeocoderHelper(instance()) }
}

/**
 * The holder the application imports the pro-finder bindings from.
 */
object BelreDorModule {
    /**
     * Returns the same belreDorModule value on every read.
     */
    val module get() = belreDorModule
}
