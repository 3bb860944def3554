/*
 * Application entry point that builds the app-wide Kodein dependency graph and runs startup setup.
 * The graph imports feature modules, then binds shared singletons for navigation, scheduling,
 * threading, preferences and geocoding. At startup it also sets up Joda time and vector drawable
 * support.
 */
package com.fenbelia.mygfp

import android.content.Context
import android.content.SharedPreferences
import android.location.Geocoder
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import api.NetworkModule
import app.base.TabRouterHolder
import app.biometric.StoreHolder
import app.deposit.form.FormModule
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.KodeinAware
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.lazy
import com.github.salomonbrys.kodein.singleton
import executor.ThreadExecutor
import executor.ThreadExecutorImpl
import net.danlew.android.joda.JodaTimeAndroid
import preferences.PreferenceRepository
import ru.terrakok.cicerone.Cicerone
import ru.terrakok.cicerone.NavigatorHolder
import ru.terrakok.cicerone.Router
import app.belredor.BelreDorModule
import app.refund.RefundModule
import app.support.MainSchedulerProvider
import app.support.SchedulerProvider
import user.UserModule
import app.versions.DependencyModule
import java.util.Locale

class MyGFPApplication : MultiDexApplication(), KodeinAware {
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    /**
     * Kodein.lazy builds the graph on first access to kodein, not when the application is
     * constructed, and each singleton is created on its first retrieval.
     */
    override val kodein by Kodein.lazy {
        import(NetworkModule.module)
        import(UserModule.module)
        import(RefundModule.refundModule)
        import(BelreDorModule.module)
        import(FormModule.formModule)
        import(StoreHolder.store)
        import(DependencyModule.module)

        bind<Cicerone<Router>>() with singleton { Cicerone.create() }

        // Router and NavigatorHolder come from the same Cicerone singleton, so commands sent
        // through the Router reach the navigator set on the holder.
        bind<Router>() with singleton { instance<Cicerone<Router>>().router }

        bind<NavigatorHolder>() with singleton { instance<Cicerone<Router>>().navigatorHolder }

        bind<TabRouterHolder>() with singleton { TabRouterHolder() }

        bind<SchedulerProvider>() with singleton { MainSchedulerProvider() }

        bind<ThreadExecutor>() with singleton { ThreadExecutorImpl() }

        bind<SharedPreferences>() with singleton { getSharedPreferences("gfp_pref", Context.MODE_PRIVATE) }

        // Both arguments are resolved by type from this same graph.
        bind<PreferenceRepository>() with singleton { PreferenceRepository.create(instance(), instance()) }

        // Address results use the French locale whatever the device locale is.
        bind<Geocoder>() with singleton { Geocoder(this@MyGFPApplication, Locale.FRANCE) }
    }

    override fun onCreate() {
        super.onCreate()
        // Loads Joda time zone data, so this must run before any Joda date code.
        JodaTimeAndroid.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
