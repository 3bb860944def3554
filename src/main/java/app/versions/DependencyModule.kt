package app.versions

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import repository.JsonModelRepository
import repository.ModelRepository
import data.versions.ApplicationsVersionsRepository

/**
 * DI module providing the application version use case and its repositories
 */
val module = Kodein.Module {
    // Each binding is a singleton, built once on first request within the container.
    bind<ModelRepository>() with singleton {
        ApplicationsVersionsRepository(instance(), instance())
    }
    bind<ApplicationVersionRepository>() with singleton {
        JsonModelRepository(instance(), instance())
    }
    bind<ApplicationVersionUseCase>() with singleton {
        // The four instance() calls resolve by parameter type: preferences, version repository,
        // thread executor, scheduler provider.
        ApplicationVersionUseCaseImpl(
            instance(),
            instance(),
            instance(),
            instance()
        )
    }
}
