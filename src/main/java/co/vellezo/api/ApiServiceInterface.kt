/*
 * Declares the Retrofit endpoints for listing ads, reading one ad's details and participating in
 * an ad, each returned as an RxJava Observable. The companion builds one OkHttpClient when it is
 * first used. create() wraps that client in a new Retrofit instance that uses Gson and
 * Constants.BASE_URL. The client's interceptor reads VellezoInternal on every request, so the SDK
 * singleton must exist before any call, or getInstance()!! throws.
 */
package co.vellezo.api

import co.vellezo.Constants
import co.vellezo.Vellezo
import co.vellezo.VellezoInternal
import co.vellezo.models.AdDetailResult
import co.vellezo.models.AdsResult
import co.vellezo.models.ParticipateResult

import io.reactivex.Observable

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ApiServiceInterface {
    @GET("api/ads")
    fun getAdsList(): Observable<AdsResult>

    @GET("api/ads/{id}")
    fun getAdDetails(@Path("id") id: Long): Observable<AdDetailResult>

    @POST("api/ads/{id}/participate")
    fun participate(@Path("id") id: Long): Observable<ParticipateResult>

    companion object Factory {
        // Built once in init and shared by every service that create() returns, along with its
        // connection pool and timeouts.
        val okHttpClient: OkHttpClient

        init {
            val builder = OkHttpClient()
                    .newBuilder()
            builder.addInterceptor(HeaderSettingInterceptor())
            builder.connectTimeout(ALL_TIMEOUT, TimeUnit.SECONDS)
            builder.writeTimeout(ALL_TIMEOUT, TimeUnit.SECONDS)
            builder.readTimeout(ALL_TIMEOUT, TimeUnit.SECONDS)
            okHttpClient = builder.build()
        }

        // Each call builds a fresh Retrofit, but all of them reuse the single okHttpClient above.
        fun create(): ApiServiceInterface {
            val retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constants.BASE_URL)
                    .client(okHttpClient)
                    .build()

            return retrofit.create(ApiServiceInterface::class.java)
        }

        // Applied in seconds, so connecting, writing and reading each get up to 10 seconds.
        private const val ALL_TIMEOUT = 10L
        private const val APP_KEY = ""

        private class HeaderSettingInterceptor : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // All parameters are read at request time, so a uid set after login shows up in
                // later requests.
                val vellezoInternal = VellezoInternal.getInstance()!!
                val originalRequest = chain.request()
                val method = originalRequest.method()
                val requestBuilder = originalRequest.newBuilder()
                val originHttpUrl = originalRequest.url()
                var request: Request? = null

                // GET requests keep their path and gain the device and user parameters as query
                // strings. A missing value is sent as an empty string, not left out. For example,
                // getAdDetails(7) becomes api/ads/7 with the parameters appended.
                if (method == "GET") {
                    val builder = originHttpUrl.newBuilder()
                    builder.addQueryParameter("device_model", vellezoInternal.params.deviceModel ?: "")
                    builder.addQueryParameter("google_ad_id", vellezoInternal.params.googleAdId ?: "")
                    builder.addQueryParameter("key", "1")
                    builder.addQueryParameter("uid", vellezoInternal.profile.uid ?: "")
                    builder.addQueryParameter("os_ver", vellezoInternal.params.osVersion ?: "")
                    builder.addQueryParameter("app_id", vellezoInternal.params.appId ?: "")
                    builder.addQueryParameter("sdk_ver", Vellezo.getSdkVersion())

                    request = requestBuilder
                            .url(builder.build())
                            .addHeader("Accept", "application/json")
                            .build()
                } else if (method == "POST") {
                    // POST requests get these parameters as a new form-encoded body that replaces
                    // the request's own body. participate declares no body, so this form is all it
                    // sends.
                    val formBuilder = FormBody.Builder()
                            .add("device_model", vellezoInternal.params.deviceModel ?: "")
                            .add("google_ad_id", vellezoInternal.params.googleAdId ?: "")
                            .add("key", "1")
                            .add("uid", vellezoInternal.profile.uid ?: "")
                            .add("os_ver", vellezoInternal.params.osVersion ?: "")
                            .add("app_id", vellezoInternal.params.appId ?: "")
                            .add("sdk_ver", Vellezo.getSdkVersion())

                    request = requestBuilder
                            .url(originHttpUrl)
                            .post(formBuilder.build())
                            .build()
                }

                // Passes the rewritten request on to the next interceptor or to the network.
                return chain.proceed(request)
            }
        }
    }
}
