/*
 * Declares the Kodein singletons for the deposit form feature. PortalRepository serves as the
 * FormRemote, the FormRepository is built from that remote and a Gson, and FormInteractor is bound
 * as the FormUseCase.
 */
package app.deposit.form

import api.ApiService
import app.data.portal.PortalRepository
import app.support.EmailValidator
import app.support.PatternEmailValidator
import com.google.gson.Gson
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import form.remote.FormRemote
import preferences.PreferenceRepository

val formModule = Kodein.Module {
    // FormRemote is served by PortalRepository. The FormRepository below receives this same
    // singleton.
    bind<FormRemote>() with singleton {
        PortalRepository(
                instance<PreferenceRepository>(),
                instance<ApiService>()
        )
    }
    bind<EmailValidator>() with singleton { PatternEmailValidator() }
    bind<FormRepository>() with singleton {
        form.remote.FormRepository(
                instance<FormRemote>(),
                instance<Gson>()
        ) }
    // The five untyped instance() calls are resolved from FormInteractor's constructor parameter
    // types, so PreferenceRepository, DepositFileHandler, ThreadExecutor and SchedulerProvider
    // must also be bound in the same Kodein container.
    bind<FormUseCase>() with singleton {
        FormInteractor(
                instance(),
                instance(),
                instance(),
                instance(),
                instance()
        )
    }
}

/**
 * The holder the application imports the deposit form bindings from.
 */
object FormModule {
    val formModule get() = app.deposit.form.formModule
}
