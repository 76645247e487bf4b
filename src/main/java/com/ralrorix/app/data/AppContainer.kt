/*
 * Builds and holds the app's shared objects, all backed by one private preferences file: a Gson
 * that writes nulls, the cookie jar, settings, and the cart, wishlist and currency stores. The
 * Retrofit client is built from settings.baseUrl and swapped by rebuildClient, which clears
 * cookies first. probe checks a candidate URL separately with its own short-timeout client.
 */
package com.ralrorix.app.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Lightweight DI container.
 */
class AppContainer(context: Context) {

    val appContext: Context = context.applicationContext
    val prefs: SharedPreferences =
        appContext.getSharedPreferences("ralrorix", Context.MODE_PRIVATE)
    val gson: Gson = GsonBuilder().serializeNulls().create()

    val cookieJar = PrefCookieJar(prefs)
    val settings = AppSettings(prefs)
    val cartStore = CartStore(prefs, gson)
    val wishlistStore = WishlistStore(prefs)
    val currencyStore = CurrencyStore(prefs)

    @Volatile private var retrofit: Retrofit = buildRetrofit(settings.baseUrl)
    /**
     * Each read creates a new service from whichever Retrofit is current, so callers should read
     * api again after rebuildClient instead of keeping an old instance.
     */
    val api: RalrorixApi get() = retrofit.create(RalrorixApi::class.java)

    /** Call after the user changes the API base URL. */
    fun rebuildClient() {
        // Cookies are cleared before the switch so that stored cookies do not carry over into the
        // new server's client.
        cookieJar.clear()
        retrofit = buildRetrofit(settings.baseUrl)
    }

    private fun buildRetrofit(baseUrl: String): Retrofit {
        val log = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }
        val client = OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(45, TimeUnit.SECONDS)
            .addInterceptor(log)
            .build()
        val b = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return Retrofit.Builder()
            .baseUrl(b)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /** Reachability probe using a throwaway client. */
    fun probe(url: String): Pair<Boolean, String> {
        // Trims spaces and trailing slashes so that " host/ " probes "host/health". A blank input
        // returns false with a fixed message and makes no call.
        val base = url.trim().trimEnd('/')
        if (base.isBlank()) return false to "أدخل رابط الخادم"
        // The call blocks the calling thread. Any exception, such as a bad URL or a timeout,
        // becomes false with its message, or a fixed fallback when it has none.
        return runCatching {
            val probeClient = OkHttpClient.Builder()
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(6, TimeUnit.SECONDS)
                .build()
            if (isHealthy(probeClient, "$base/health")) true to "تم الاتصال بالخادم"
            else false to "تعذر التحقق من واجهة الخادم"
        }.getOrElse { false to (it.message ?: "تعذر الوصول إلى هذا العنوان") }
    }

    private fun isHealthy(client: OkHttpClient, url: String): Boolean {
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        // Healthy only for a 2xx reply whose Content-Type contains application/json. use closes
        // the response.
        client.newCall(request).execute().use { response ->
            return response.isSuccessful &&
                response.header("Content-Type").orEmpty().contains("application/json")
        }
    }
}
