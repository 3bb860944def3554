/*
 * Tags every request with a User-Agent naming the app, Android release, manufacturer and model.
 */
package api

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val request = original.newBuilder()

        val userAgent = "MyApp/4.0.3 android/${Build.VERSION.RELEASE} " +
                "OkHttp/3.8.1 (${Build.MANUFACTURER}; ${Build.MODEL})"
        // With this header present, OkHttp adds no default of its own.
        request.addHeader("User-Agent", userAgent)
        return chain.proceed(request.build())
    }
}
