/*
 * Builds the Retrofit service interfaces the app talks to, one per base URL. Each is created
 * lazily on first access, so its OkHttp client and configuration are read only then. Every client
 * comes from createClient, which sets timeouts, debug body logging and a time-format header. The
 * authenticated services also add AuthInterceptor, which reads the session token on each request.
 * The Gson services share one instance with the same date pattern as parseDate, while
 * interactiveApi decodes JSON:API bodies, as parseJsonApi also does for raw strings.
 */
package com.veldevex.bullhorn.data.net

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.data.net.api.Api
import com.veldevex.bullhorn.data.net.api.InteractiveApi
import com.veldevex.bullhorn.data.net.api.SdkApi
import com.veldevex.bullhorn.data.net.config.ConfigApi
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

class Network internal constructor(private val session: Session) {
    val api: Api by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfiguration.apiUrl)
            .client(createClient(listOf(AuthInterceptor(session))))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build().create(Api::class.java)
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
     * header even while a session token exists.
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
     * The app configuration is fetched without authentication.
     */
    val configApi: ConfigApi by lazy {
        Retrofit.Builder()
            .baseUrl(BuildConfiguration.configApiUrl)
            .client(createClient())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ConfigApi::class.java)
    }

    /**
     * Uses the JSON:API call adapter and converter instead of Gson, so responses are decoded as
     * JSON:API documents rather than plain JSON.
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

    /**
     * Although declared after the lazy services, this is set in the constructor, so it is ready
     * before any lazy block can read it, since those blocks run only on first access.
     */
    private val gson: Gson = createGson()

    private fun createClient(
        additionalInterceptors: List<Interceptor> = emptyList()
    ): OkHttpClient {

        val builder = OkHttpClient.Builder()

        builder.connectTimeout(CONNECT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        builder.readTimeout(READ_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        builder.writeTimeout(WRITE_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)


        val configuration = ConfigurationProvider.get()

        // Interceptors run in the order added, so this logger sees each request before the
        // time-format header and any auth header are attached.
        if (configuration.debugMode) {
            builder.addInterceptor(
                HttpLoggingInterceptor()
                    .setLevel(HttpLoggingInterceptor.Level.BODY)
            )
        }

        builder.addInterceptor(CustomHeadersInterceptor())

        // Caller-supplied interceptors, such as AuthInterceptor, run after the shared header
        // interceptor.
        additionalInterceptors.forEach { builder.addInterceptor(it) }

        return builder.build()
    }

    internal class AuthInterceptor(val session: Session): Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response =
            chain.request()
                .newBuilder()
                .build().newBuilder()
                .apply {
                    // The token is read on every request, so a login or logout takes effect
                    // without rebuilding the client; with no token the request goes out without
                    // Authorization.
                    if (session.token != null) {
                        header("Authorization", "Token token=${session.token}")
                    }
                }
                .build()
                .let {
                    chain.proceed(it)
                }
    }

    class CustomHeadersInterceptor: Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response =
            chain.request()
                .newBuilder()
                .build().newBuilder()
                .apply {
                    header("Bulletin-Time-Format", "ms")
                }
                .build()
                .let {
                    chain.proceed(it)
                }
    }

    companion object {
        /**
         * Evaluated once when the companion is first used: 60 * 1000 = 60000 ms in debug mode,
         * otherwise 30000 ms, applied alike to connect, read and write.
         */
        private val TIMEOUT = if (ConfigurationProvider.get().debugMode)
            60L * 1000
        else
            30L * 1000

        private val CONNECT_TIMEOUT_MILLIS = TIMEOUT
        private val READ_TIMEOUT_MILLIS = TIMEOUT
        private val WRITE_TIMEOUT_MILLIS = TIMEOUT


        /**
         * Shared by createGson and parseDate so both read the same timestamp layout.
         */
        private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZ"
        private val DATE_FORMAT = SimpleDateFormat(DATE_PATTERN, LocaleUtils.LOCALE_US)

        /**
         * SimpleDateFormat is not thread-safe, so parsing locks the shared instance; a null source
         * or any parse failure yields null.
         */
        fun parseDate(source: String?): Date? = try {
            source?.let { synchronized(DATE_FORMAT) { DATE_FORMAT.parse(it) } }
        } catch (e: Exception) {
            null
        }

        fun createGson(): Gson = GsonBuilder().setDateFormat(DATE_PATTERN).create()

        /**
         * Wraps the string in a ResponseBody so the library converter can decode it, then returns
         * the document's primary data cast unchecked to T, or null when the document has none.
         */
        fun <T> parseJsonApi(value: String, classRef: Class<T>): T? {
            val item = JsonApiResponseConverter(classRef).convert(value.toResponseBody()) as JsonApiBody<*>
            @Suppress("UNCHECKED_CAST")
            return item.data as T?
        }
    }
}
