package com.alretor.core.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.alretor.core.api.interceptors.CacheInterceptor
import com.alretor.core.managers.UserManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

object WebApi {
    /**
     * The one client behind every service; fragments cancel its calls on pause.
     */
    var mClient: OkHttpClient? = null

    /**
     * CacheInterceptor's folder (ends with a separator); set when the client is built.
     */
    var cachPath: String = ""

    inline fun <reified T> get(url: String, context: Context): T {
        return retrofit(url, context).create(T::class.java)
    }

    @PublishedApi
    internal fun retrofit(url: String, context: Context): Retrofit {
        val appContext = context.applicationContext ?: context
        val client = mClient ?: CacheInterceptor.get(appContext).let { cache ->
            cachPath = cache.mCachPath
            OkHttpClient.Builder()
                    .addInterceptor { chain ->
                        // The server knows the caller by the token stored at login or sign-up.
                        chain.proceed(chain.request().newBuilder()
                                .header("token", UserManager.get(appContext).token)
                                .build())
                    }
                    .addInterceptor(cache)
                    .build()
        }
        mClient = client
        return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(Executor { Handler(Looper.getMainLooper()).post(it) })
                .build()
    }
}
