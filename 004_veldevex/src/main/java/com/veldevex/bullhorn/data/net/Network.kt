/*
 * Builds the Retrofit service interfaces the app talks to, each lazily on first access and each
 * with its own OkHttp client from createClient. Three of the four clients carry AuthInterceptor,
 * which reads the shared Session token on every request, while sdkUnAuthApi reaches the same SDK
 * base URL without it. The Gson-backed services share one Gson instance whose date pattern is the
 * one parseDate uses, while interactiveApi decodes JSON:API bodies instead.
 */
package com.veldevex.bullhorn.data.net

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.api.SdkApi
import com.veldevex.bullhorn.data.repository.account.Session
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
        /**
         * Debug builds wait twice as long: 60 * 1000 = 60000 ms against 30000 ms otherwise,
         * applied to connect, read and write alike. The configuration is read once, when the
         * companion is first initialized.
         */
        private val TIMEOUT = if (ConfigurationProvider.get().debugMode) 60 * 1000L else 30 * 1000L
        private val CONNECT_TIMEOUT_MILLIS = TIMEOUT
        private val READ_TIMEOUT_MILLIS = TIMEOUT
        private val WRITE_TIMEOUT_MILLIS = TIMEOUT

        /**
         * Shared by parseDate and the Gson date format so both read timestamps the same way.
         */
        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ"
        private val DATE_FORMAT = SimpleDateFormat(DATE_PATTERN, LocaleUtils.LOCALE_US)

        /**
         * Returns null both for null input and for any text the pattern rejects, so callers cannot
         * tell the two apart. SimpleDateFormat keeps mutable parse state, which is why each parse
         * locks the one shared instance.
         */
        fun parseDate(source: String?): Date? {
            return try {
                source?.let { synchronized(DATE_FORMAT) { DATE_FORMAT.parse(it) } }
            } catch (e: Exception) {
                null
            }
        }

        fun createGson(): Gson = GsonBuilder()
                .setDateFormat(DATE_PATTERN)
                .create()

        /**
         * Runs the JSON:API response converter on raw text outside Retrofit and unwraps the body's
         * data field, cast unchecked to T; a null data field gives null.
         */
        fun <T> parseJsonApi(value: String, classRef: Class<T>): T? {
            return (JsonApiResponseConverter(classRef)
                    .convert(value.toResponseBody()) as JsonApiBody<*>).data as T?
        }
    }

    /**
     * The client and Retrofit instance are built only when first used; the gson field declared
     * further down is set during construction, before any lazy block can run.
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
     * Same SDK endpoints without AuthInterceptor, for calls that must go out with no Authorization
     * header, such as account creation.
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
     * Uses the JSON:API converter and call adapter in place of Gson, so responses are decoded as
     * JSON:API documents.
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

    private val gson: Gson = createGson()

    /**
     * Interceptors run in the order added: logging first, then the custom header, then extras such
     * as AuthInterceptor. Because the logger sits ahead of the others, the request it prints lacks
     * the headers they add.
     */
    private fun createClient(additionalInterceptors: List<Interceptor> = emptyList()): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        builder.readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        builder.writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)

        if (ConfigurationProvider.get().debugMode) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(interceptor)
        }
        builder.addInterceptor(CustomHeadersInterceptor())

        additionalInterceptors.forEach { builder.addInterceptor(it) }

        return builder.build()
    }

    class AuthInterceptor(val session: Session) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request().newBuilder().build()
            val request = original.newBuilder()

            // The token is read per request, so a token set or cleared on the shared Session
            // applies to the next call without rebuilding the client; with no token the request
            // goes out unchanged.
            if (session.token != null) {
                val authorization = "Token token=${session.token}"
                request.header("Authorization", authorization)
            }

            return chain.proceed(request.build())
        }
    }

    class CustomHeadersInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val original = chain.request().newBuilder().build()
            val request = original.newBuilder()

            // header() replaces any value of the same name already on the request.
            request.header("Bulletin-Time-Format", "ms")

            return chain.proceed(request.build())
        }
    }
}
