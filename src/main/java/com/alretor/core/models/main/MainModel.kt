/*
 * Fetches ads, news, a contact phone and an app title from one Retrofit service and hands each
 * result to a callback the caller supplies. The companion's get builds the shared service once and
 * returns a new MainModel. Every fetch method reads that shared service, so get must run before
 * any fetch; otherwise the fetch does nothing. Each fetch queues an asynchronous call, passes on
 * only a 200 response with a non-null body, and prints the stack trace of transport failures. The
 * ad and news fetches also pass a cached copy of the same request to the callback, so those
 * callbacks can run more than once.
 */
package com.alretor.core.models.main

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alretor.core.api.HttpStatusCodes
import com.alretor.core.api.WebApi
import com.alretor.core.api.getCache
import com.alretor.core.models.Const

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.GET

class MainModel(val context: Context){

    /**
     * Each method maps one relative path under Const.PRO_API_URL to a call whose body is decoded
     * into the type shown.
     */
    interface EarningApi {
        @GET("get_ads")
        fun get_ads(): Call<ArrayList<Ads>>

        @GET("get_news")
        fun get_news(): Call<ArrayList<News>>

        @GET("getcontactphone")
        fun getcontactphone(): Call<CPhone>

        @GET("getapphead")
        fun getapphead(): Call<Apphead>
    }

    companion object {
        /**
         * Shared by all MainModel instances; it stays null until the first get call, and get never
         * rebuilds it after that.
         */
        var mService:EarningApi? = null
        /**
         * Only the first call's context builds the service; later calls affect only the context of
         * the model they return.
         */
        fun get(context: Context): MainModel {
            if (mService == null) {
                mService = WebApi.get<EarningApi>(
                        Const.PRO_API_URL,
                        context
                )
            }
            return MainModel(context)
        }
    }

    /**
     * The callback gets the list from a 200 response with a body, and also any cached list that
     * getCache supplies for the same request.
     */
    fun getAds(f: (ArrayList<Ads>) -> Unit ) {
        mService?.get_ads()?.let { call ->
            call.enqueue(object : Callback<ArrayList<Ads>> {
                override fun onFailure(call: Call<ArrayList<Ads>>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Ads>>?, response: Response<ArrayList<Ads>>?) {
                    // With a null response the code is null, so it is replaced by a constant and
                    // the comparison below always has a number.
                    var code = response?.code()
                    if (code == null) code = HttpStatusCodes.CODE_1992
                    // Only status 200 with a non-null body reaches f; other statuses and empty
                    // bodies end without calling it.
                    if (code == 200) {
                        var data = response?.body()
                        if (data != null) {
                            f(data)
                        }
                    } else {
                        try {
                            var str = response?.errorBody()?.string()
                            JSONObject(str)
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            // Deliver the cached response for this request as well
            call.request()?.let {
                getCache(it, WebApi.cachPath){
                    // The cached text is parsed as a JSON array of Ads and handed to f exactly
                    // like a network result.
                    var data = Gson().fromJson(
                            it,
                            object : TypeToken<List<Ads>>(){}.type
                    ) as ArrayList<Ads>
                    f(data)
                }
            }
        }
    }

    /**
     * Same flow as getAds, for news: both the network result and any cached result go to the
     * callback.
     */
    fun getNews(f: (ArrayList<News>) -> Unit ) {
        mService?.get_news()?.let { call ->
            call.enqueue(object : Callback<ArrayList<News>> {
                override fun onFailure(call: Call<ArrayList<News>>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<News>>?, response: Response<ArrayList<News>>?) {
                    var code = response?.code()
                    if (code == null) code = HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        var data = response?.body()
                        if (data != null) {
                            f(data)
                        }
                    } else {
                        try {
                            var str = response?.errorBody()?.string()
                            JSONObject(str)
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            // Deliver the cached response for this request as well
            call.request()?.let {
                getCache(it, WebApi.cachPath){
                    var data = Gson().fromJson(
                            it,
                            object : TypeToken<List<News>>(){}.type
                    ) as ArrayList<News>
                    f(data)
                }
            }
        }
    }


    /**
     * Delivers only the phone string, with null turned into an empty string; no cached copy is
     * read here.
     */
    fun getcontactphone(f: (String) -> Unit ) {
        mService?.getcontactphone()?.let { call ->
            call.enqueue(object : Callback<CPhone> {
                override fun onFailure(call: Call<CPhone>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<CPhone>?, response: Response<CPhone>?) {
                    var code = response?.code()
                    if (code == null) code = HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        var data = response?.body()
                        if (data != null) {
                            f(data.phone ?: "")
                        }
                    } else {
                        try {
                            var str = response?.errorBody()?.string()
                            JSONObject(str)
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            call.request()
        }
    }

    /**
     * Same pattern for the app title: the callback gets the title, or an empty string when the
     * field is null, and is not called on failure.
     */
    fun getapphead(f: (String) -> Unit ) {
        mService?.getapphead()?.let { call ->
            call.enqueue(object : Callback<Apphead> {
                override fun onFailure(call: Call<Apphead>?, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<Apphead>?, response: Response<Apphead>?) {
                    var code = response?.code()
                    if (code == null) code = HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        var data = response?.body()
                        if (data != null) {
                            f(data.title ?: "")
                        }
                    } else {
                        try {
                            var str = response?.errorBody()?.string()
                            JSONObject(str)
                        } catch (e: Exception) {
                        }
                    }
                }
            })
            call.request()
        }
    }
}
