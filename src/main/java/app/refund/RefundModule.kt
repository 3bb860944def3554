package app.refund

import api.ApiService
import app.support.SchedulerProvider
import com.google.gson.Gson
import executor.ThreadExecutor
import preferences.PreferenceRepository
import repository.RefundRepositoryImpl
import repository.RefundSource
import w2.g_2
import w2.t_2
import y2.j_2

// Binds the refund source, repository and use case, each created once
private val refundModule =
    g_2.g_3 {
      a(object : t_2<RefundSource>() {}, null, null)
          .a(j_2(object : t_2<data.refund.RefundRepository>() {}) {
            // The source is built as data.refund.RefundRepository; the full name keeps it apart
            // from this package's RefundRepository interface.
            data.refund.RefundRepository(a().c(object : t_2<PreferenceRepository>() {}, null),
                a().c(object : t_2<ApiService>() {}, null))
          })
      a(object : t_2<RefundRepository>() {}, null, null)
          .a(j_2(object : t_2<RefundRepositoryImpl>() {}) {
            // Built from the RefundSource bound above and a Gson instance.
            RefundRepositoryImpl(a().c(object : t_2<RefundSource>() {}, null),
                a().c(object : t_2<Gson>() {}, null))
          })
      a(object : t_2<RefundUseCase>() {}, null, null)
          .a(j_2(object : t_2<RefundUseCaseImpl>() {}) {
            // PreferenceRepository is resolved here too, for the AbstractUserStore base of
            // RefundUseCaseImpl.
            RefundUseCaseImpl(a().c(object : t_2<PreferenceRepository>() {}, null),
                a().c(object : t_2<RefundRepository>() {}, null),
                a().c(object : t_2<ThreadExecutor>() {}, null),
                a().c(object : t_2<SchedulerProvider>() {}, null))
          })
    }

fun getRefundModule(): g_2.g_3 = refundModule
