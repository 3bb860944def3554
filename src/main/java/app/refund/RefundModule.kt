/*
 * Declares the refund feature's Kodein bindings as one module. Each binding resolves the previous
 * one through instance(), so source feeds repository feeds use case; the importing container must
 * also bind PreferenceRepository, ApiService, Gson, ThreadExecutor and SchedulerProvider.
 */
package app.refund

import api.ApiService
import app.support.SchedulerProvider
import com.google.gson.Gson
import executor.ThreadExecutor
import preferences.PreferenceRepository
import repository.RefundRepositoryImpl
import repository.RefundSource
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton

// Binds the refund source, repository and use case, each created once
private val refundModule =
    Kodein.Module {
      bind<RefundSource>() with singleton {
            // Fully qualified because the bare name would resolve to the RefundRepository
            // interface in this package.
            data.refund.RefundRepository(instance<PreferenceRepository>(),
                instance<ApiService>())
          }
      bind<RefundRepository>() with singleton {
            RefundRepositoryImpl(instance<RefundSource>(),
                instance<Gson>())
          }
      bind<RefundUseCase>() with singleton {
            RefundUseCaseImpl(instance<PreferenceRepository>(),
                instance<RefundRepository>(),
                instance<ThreadExecutor>(),
                instance<SchedulerProvider>())
          }
    }

fun getRefundModule(): Kodein.Module = refundModule

/**
 * The holder the application imports the refund bindings from.
 */
object RefundModule {
    /**
     * A getter, so each access calls getRefundModule, which returns the same module object.
     */
    val refundModule get() = getRefundModule()
}
