package app.deposit.form

import api.ApiService
import app.data.portal.PortalRepository
import app.support.EmailValidator
import app.support.PatternEmailValidator
import com.google.gson.Gson
import form.remote.ApiClient
import form.remote.FormRemote
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import v1.PreferenceRepository

val formModule = Kodein.Module {
    // ApiClient is served by PortalRepository. FormRemote below receives this same singleton.
    bind<ApiClient>() with singleton {
        PortalRepository(
                instance<PreferenceRepository>(),
                instance<ApiService>()
        )
    }
    bind<EmailValidator>() with singleton { PatternEmailValidator() }
    bind<FormRepository>() with singleton {
        FormRemote(
                instance<ApiClient>(),
                instance<Gson>()
        ) }
    // The five instance() calls are resolved by FormInteractor's parameter types, so each of those
    // types needs exactly one binding.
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
