package app.belredor

import app.datasource.LocalDataSource
import app.repository.LocalStorage
import app.repository.BelreDorRepositoryImpl
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val belreDorModule = Kodein.Module {
    // One LocalDataSource per container, shared by everything asking for LocalStorage.
    bind<LocalStorage>() with singleton { LocalDataSource(instance(), instance()) }
    bind<BelreDorRepository>() with singleton { BelreDorRepositoryImpl(instance(), instance()) }
    bind<BelreDorInteractor>() with singleton {
        // The five instance() calls follow the constructor order: preferences, repository,
        // geocoder helper, thread executor, scheduler provider.
        BelreDorInteractorImpl(
            instance(),
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
    // A single GeocoderHelper, and so a single Geocoder, serves all lookups.
    bind<GeocoderHelper>() with singleton { GeocoderHelper(instance()) }
}
