package app.versions

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import repository.JsonModelRepository
import source.ApplicationsVersionsSource
import data.versions.ApplicationsVersionsRepository

/**
 * DI module providing the application version use case and its repositories
 */
val module = Kodein.Module {
    // Each binding is a singleton, built once on first request within the container.
    bind<ApplicationsVersionsSource>() with singleton {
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

/**
 * The holder the application imports the version bindings from.
 */
object DependencyModule {
    val module get() = app.versions.module
}
