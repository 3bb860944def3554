/*
 * Declares the Kodein bindings for the app's HTTP stack, each a lazily created singleton. They
 * cover a configured Gson, an OkHttpClient with JSON headers, a User-Agent interceptor and a
 * token-refreshing authenticator, and a Retrofit instance that combines them and generates
 * ApiService. Dependencies come through instance(), so the first request for ApiService builds
 * Retrofit, then Gson and OkHttpClient, then TokenAuthenticator with ValueHolder and
 * PreferenceRepository.
 */
package api

import com.fenbelia.mygfp.data.model.address.AddressList
import com.fenbelia.mygfp.data.model.address.AddressListAdapter
import com.fenbelia.mygfp.data.model.bank.BankAdapter
import com.fenbelia.mygfp.data.model.bank.BankList
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryAdapter
import com.fenbelia.mygfp.data.model.beneficiary.BeneficiaryList
import com.fenbelia.mygfp.data.model.contact.ContactAdapter
import com.fenbelia.mygfp.data.model.contact.ContactList
import com.fenbelia.mygfp.data.model.family.FamilyAdapter
import com.fenbelia.mygfp.data.model.family.FamilyEntity
import com.fenbelia.mygfp.data.model.form.DocumentTypes
import com.fenbelia.mygfp.data.model.form.DocumentTypesAdapter
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypes
import com.fenbelia.mygfp.data.model.medicalrequest.HospitalizationTypesAdapter
import com.fenbelia.mygfp.data.model.message.MessageList
import com.fenbelia.mygfp.data.model.message.MessageListAdapter
import com.fenbelia.mygfp.data.model.refund.Refund
import com.fenbelia.mygfp.data.model.refund.RefundAdapter
import com.fenbelia.mygfp.data.model.dradetia.DradeTia
import com.fenbelia.mygfp.data.model.dradetia.DradeTiaAdapter
import com.fenbelia.mygfp.data.model.user.User
import com.fenbelia.mygfp.data.model.user.UserAdapter
import com.fenbelia.mygfp.data.model.user.UserEntity
import com.fenbelia.mygfp.data.model.user.UserEntityAdapter
import com.fenbelia.mygfp.remote.DateTimeDeserializer
import com.fenbelia.mygfp.remote.DateTimeSerializer
import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.singleton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import preferences.PreferenceRepository

val module = Kodein.Module {
    bind<Gson>() with singleton {
        val gsonBuilder = GsonBuilder()
        // The pattern applies to java.util.Date fields handled by Gson's built-in adapter; Joda
        // DateTime values go through the adapters registered below instead.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss Z")

        // Type adapters
        gsonBuilder.registerTypeAdapter(User::class.java, UserAdapter())
        gsonBuilder.registerTypeAdapter(MessageList::class.java, MessageListAdapter())
        // DateTime gets two registrations; Gson keeps both, and for the same type the one
        // registered later is consulted first.
        gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeDeserializer())
        gsonBuilder.registerTypeAdapter(DateTime::class.java, DateTimeSerializer())
        gsonBuilder.registerTypeAdapter(BeneficiaryList::class.java, BeneficiaryAdapter())
        gsonBuilder.registerTypeAdapter(BankList::class.java, BankAdapter())
        gsonBuilder.registerTypeAdapter(UserEntity::class.java, UserEntityAdapter())
        gsonBuilder.registerTypeAdapter(Refund::class.java, RefundAdapter())
        gsonBuilder.registerTypeAdapter(DradeTia::class.java, DradeTiaAdapter())
        gsonBuilder.registerTypeAdapter(ContactList::class.java, ContactAdapter())
        gsonBuilder.registerTypeAdapter(FamilyEntity::class.java, FamilyAdapter())
        gsonBuilder.registerTypeAdapter(DocumentTypes::class.java, DocumentTypesAdapter())
        gsonBuilder.registerTypeAdapter(HospitalizationTypes::class.java, HospitalizationTypesAdapter())
        gsonBuilder.registerTypeAdapter(AddressList::class.java, AddressListAdapter())

        // Null fields are written as JSON null instead of being omitted, so a serialized body
        // carries every field.
        gsonBuilder.serializeNulls()
        gsonBuilder.create()
    }

    bind<OkHttpClient>() with singleton {
        val okHttpClient = OkHttpClient.Builder()
        // Each phase gets one minute, so a stalled connect, read or write fails only after 60
        // seconds.
        okHttpClient.connectTimeout(1, TimeUnit.MINUTES)
        okHttpClient.readTimeout(1, TimeUnit.MINUTES)
        okHttpClient.writeTimeout(1, TimeUnit.MINUTES)

        // Application interceptors run in the order added, this one before UserAgentInterceptor.
        // addHeader appends, so a request that already set Content-Type or Accept ends up with
        // both values.
        var interceptor: Interceptor = Interceptor { chain ->
            val originalRequest: Request = chain.request()
            val builder: Request.Builder = originalRequest.newBuilder()
            builder.addHeader("Content-Type", "application/json").addHeader("Accept", "application/json")

            val newRequest = builder.build()
            chain.proceed(newRequest)
        }

        okHttpClient.addInterceptor(interceptor)

        // OkHttp consults the authenticator when a response comes back 401 and retries with
        // whatever request it returns.
        okHttpClient.authenticator(instance<TokenAuthenticator>())

        okHttpClient.addInterceptor(instance<UserAgentInterceptor>())

        okHttpClient.build()
    }

    bind<Retrofit>() with singleton {
        val builder = Retrofit.Builder()
        // Retrofit needs the trailing slash so relative endpoint paths resolve under /rest/. The
        // mygfp.api.url system property points the app at another server.
        builder.baseUrl(System.getProperty("mygfp.api.url") ?: "https://api.example/rest/")
        // instance() resolves to Gson here and to OkHttpClient below from the parameter types,
        // reusing the singletons bound above.
        builder.addConverterFactory(GsonConverterFactory.create(instance()))

        //Rx Observable
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())

        builder.client(instance())

        builder.build()
    }

    bind<UserAgentInterceptor>() with singleton { UserAgentInterceptor() }

    // TokenAuthenticator reads ApiService from this shared holder rather than taking it directly,
    // because ApiService is built from Retrofit, whose OkHttpClient needs the authenticator; while
    // the holder is empty, refreshes are skipped.
    bind<ValueHolder>() with singleton { ValueHolder() }

    bind<TokenAuthenticator>() with singleton {
        TokenAuthenticator(instance<ValueHolder>(), instance<PreferenceRepository>())
    }

    bind<ApiService>() with singleton {
        // Retrofit generates the ApiService implementation; Rx return types work through the
        // RxJava2 call adapter added above.
        instance<Retrofit>().create(ApiService::class.java)
    }
}

/**
 * The holder the application imports the network bindings from.
 */
object NetworkModule {
    /**
     * The getter returns the same top-level module on every access.
     */
    val module get() = api.module
}
