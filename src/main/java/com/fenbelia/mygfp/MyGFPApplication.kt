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
import di.DependencyGraph
import di.DependencyGraphOwner
import di.lazyDependencyGraph
import executor.ThreadExecutor
import executor.ThreadExecutorImpl
import navigation.NavigatorHolder
import navigation.Optional
import navigation.Router
import net.danlew.android.joda.JodaTimeAndroid
import preferences.PreferenceRepository
import app.belredor.BelreDorModule
import app.refund.RefundModule
import app.support.MainSchedulerProvider
import app.support.SchedulerProvider
import user.UserModule
import app.versions.DependencyModule
import java.util.Locale

class MyGFPApplication : MultiDexApplication(), DependencyGraphOwner {
    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        MultiDex.install(this)
    }

    /**
     * The graph is built lazily, on the first read of koin, not when the application is created.
     */
    override val koin by DependencyGraph.lazyDependencyGraph {
        include(NetworkModule.module)
        include(UserModule.module)
        include(RefundModule.refundModule)
        include(BelreDorModule.module)
        include(FormModule.formModule)
        include(StoreHolder.store)
        include(DependencyModule.module)

        bind<Optional<Router>>() with singleton { Optional.create() }

        // Router and NavigatorHolder both come from this one Optional singleton, so navigation
        // commands reach whichever navigator is currently attached to that holder.
        bind<Router>() with singleton { get<Optional<Router>>().get() }

        bind<NavigatorHolder>() with singleton { get<Optional<Router>>().navigatorHolder() }

        bind<TabRouterHolder>() with singleton { TabRouterHolder() }

        bind<SchedulerProvider>() with singleton { MainSchedulerProvider() }

        bind<ThreadExecutor>() with singleton { ThreadExecutorImpl() }

        bind<SharedPreferences>() with singleton { getSharedPreferences("gfp_pref", Context.MODE_PRIVATE) }

        bind<PreferenceRepository>() with singleton { PreferenceRepository.create(get(), get()) }

        // Fixed to Locale.FRANCE, so geocoding results follow that locale whatever the device
        // language is.
        bind<Geocoder>() with singleton { Geocoder(this@MyGFPApplication, Locale.FRANCE) }
    }

    override fun onCreate() {
        super.onCreate()
        // Joda time zone data must be initialised here, before any Joda date code runs.
        JodaTimeAndroid.init(this)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }
}
