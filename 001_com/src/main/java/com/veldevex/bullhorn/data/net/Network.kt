/*
 * Builds the Retrofit service interfaces for the main, SDK and interactive APIs, each created
 * lazily on first access over its own OkHttpClient from createClient. Every client sends the
 * time-format header, and all but sdkUnAuthApi attach AuthInterceptor, which reads the Session
 * token on each request. The Gson-based clients share one Gson whose date pattern matches
 * parseDate.
 */
package com.veldevex.bullhorn.data.net

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.data.local.store.account.Session
import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.api.SdkApi
import com.veldevex.bullhorn.utils.LocaleUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tanasi.jsonapi.bodies.JsonApiBody
import com.tanasi.jsonapi.callAdapter.JsonApiCallAdapterFactory
import com.tanasi.jsonapi.converter.JsonApiConverterFactory
import com.tanasi.jsonapi.converter.JsonApiResponseConverter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class Network(private val session: Session) {
    companion object {
        private var DEBUG = false

        /**
         * Evaluated once when the companion initializes; with DEBUG false, every connect, read and
         * write timeout is 30000 ms.
         */
        private val TIMEOUT = if (DEBUG) 60000L else 30000L
        private val CONNECT_TIMEOUT_MILLIS = TIMEOUT
        private val READ_TIMEOUT_MILLIS = TIMEOUT
        private val WRITE_TIMEOUT_MILLIS = TIMEOUT

        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ"
        /**
         * SimpleDateFormat keeps mutable parse state, so parseDate locks on this shared instance.
         */
        private val DATE_FORMAT = SimpleDateFormat(DATE_PATTERN, LocaleUtils.LOCALE_US)

        /**
         * Returns null both for a null source and for unparseable text, so callers cannot tell the
         * two apart.
         */
        fun parseDate(source: String?): Date? = try {
            source?.let { synchronized(DATE_FORMAT) { DATE_FORMAT.parse(it) } }
        } catch (e: Exception) {
            null
        }

        /**
         * Gson applies DATE_PATTERN to Date fields, so API dates use the same format parseDate
         * accepts.
         */
        fun createGson(): Gson {
            return GsonBuilder()
                .setDateFormat(DATE_PATTERN)
                .create()
        }

        /**
         * Runs the JSON:API response converter over a raw string and returns its data; the cast to
         * T is unchecked, so a wrong classRef fails only where the result is used.
         */
        fun <T> parseJsonApi(value: String, classRef: Class<T>): T? {
            val result = JsonApiResponseConverter(classRef).convert(value.toResponseBody()) as JsonApiBody<*>

            @Suppress("UNCHECKED_CAST")
            return result.data as T?
        }
    }

    private val gson = createGson()

    /**
     * Kotlin's default lazy is synchronized, so concurrent first accesses build one Retrofit
     * instance.
     */
    val api: Api by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfiguration.apiUrl)
            .client(createClient(listOf(AuthInterceptor(session))))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(Api::class.java)
    }

    val sdkApi: SdkApi by lazy {
        Retrofit.Builder()
                .baseUrl(BuildConfiguration.sdkApiUrl)
                .client(createClient(listOf(AuthInterceptor(session))))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(SdkApi::class.java)
    }

    /**
     * Same base URL as sdkApi but without AuthInterceptor, so its requests carry no Authorization
     * header.
     */
    val sdkUnAuthApi: SdkApi by lazy {
        Retrofit.Builder()
                .baseUrl(BuildConfiguration.sdkApiUrl)
                .client(createClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(SdkApi::class.java)
    }

    /**
     * Uses the JSON:API call adapter and converter instead of Gson, so the shared Gson and its
     * date pattern do not apply here.
     */
    val interactiveApi: InteractiveApi by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfiguration.interactiveApiUrl)
            .client(createClient(listOf(AuthInterceptor(session))))
            .addCallAdapterFactory(JsonApiCallAdapterFactory.create())
            .addConverterFactory(JsonApiConverterFactory.create())
            .build()
            .create(InteractiveApi::class.java)
    }

    private fun createClient(additionalInterceptors: List<Interceptor> = listOf()): OkHttpClient {
        val httpLogging = HttpLoggingInterceptor().setLevel(
            if (DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        )

        // Interceptors run in the order added: logging, then the custom header, then any extras,
        // so BODY logging would show requests before those headers are attached.
        val builder = OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
            .addInterceptor(httpLogging)


        builder.interceptors().add(CustomHeadersInterceptor())

        additionalInterceptors.forEach {
            builder.interceptors().add(it)
        }

        return builder.build()
    }

    /**
     * Reads session.token per request, so saveAccount or clearAccount affect clients that are
     * already built.
     */
    class AuthInterceptor(val session: Session) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request().newBuilder().build()

            val builder = request.newBuilder()
            
            if (session.token != null) {
                // header() replaces any existing Authorization value; a token abc gives Token
                // token=abc.
                builder.header("Authorization", "Token token=${session.token}")
            }
            request = builder.build()
            return chain.proceed(request)
        }
    }

    class CustomHeadersInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request().newBuilder().build()
            val builder = request.newBuilder()
                .header("Bulletin-Time-Format", "ms")
            request = builder.build()
            return chain.proceed(request)
        }
    }
}
