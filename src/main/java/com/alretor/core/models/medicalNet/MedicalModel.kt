/*
 * Fetches lookup lists (provider types, specialties, cities, areas of one city) plus provider
 * search results and single-provider details from a remote API, handing each result to a callback
 * the caller supplies. Callers get an instance through the companion's get operator, which builds
 * the shared Retrofit service on first use; every fetch goes through that shared nullable field
 * and silently does nothing while it is still null. Each fetch enqueues its call asynchronously,
 * and the four lookup fetches also read a cached response for the same request, so their callback
 * may be invoked from both cache and network. Network failures and non-200 responses are logged or
 * dropped and never reach the callback.
 */
package com.alretor.core.models.medicalNet

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.alretor.core.api.GsonHelper
import com.alretor.core.api.WebApi
import com.alretor.core.api.HttpStatusCodes
import com.alretor.core.api.getCache
import com.alretor.core.models.Const

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

class MedicalModel(val context: Context) {

    /**
     * Derived from the context's cache directory with "/http/" appended, so a cacheDir of
     * "/data/app/cache" gives "/data/app/cache/http/".
     */
    val cachePath: String

    init {
        val cacheDir = context.cacheDir
        cachePath = cacheDir.path + "/http/"
    }

    fun getProvidersTypes(f: (ArrayList<ProviderType>) -> Unit) {
        // If the companion's service has not been built, the safe call skips everything and f is
        // never called.
        mService?.get_providers_types()?.also { call ->
            call.enqueue(object : Callback<ArrayList<ProviderType>> {
                override fun onFailure(call: Call<ArrayList<ProviderType>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<ProviderType>>, response: Response<ArrayList<ProviderType>>?) {

                    // A null response maps to CODE_1992, which is not 200, so it takes the error
                    // branch instead of throwing.
                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    // Only exactly 200 counts as success; a 201 or 204 goes to the error branch,
                    // and a 200 with a null body calls nothing.
                    if (code == 200) {
                        // success
                        response?.body()?.let { f(it) }


                    } else {
                        // error responses are parsed but not passed on
                        try {
                            // Reading and parsing the error body is wrapped so that a missing body
                            // or malformed JSON throws into the empty catch; the parsed object is
                            // discarded.
                            val errorBodyString = response?.errorBody()?.string()
                            JSONObject(errorBodyString)

                        } catch (e: Exception) {
                        }

                    }
                }
            })

            // Runs right after enqueue, independent of the network result; the cached text is read
            // from WebApi.cachPath and deserialized with a List type token, which Gson fills as an
            // ArrayList so it fits the callback's ArrayList parameter.
            getCache(call.request(), WebApi.cachPath) { result ->
                val obj = Gson().fromJson<ArrayList<ProviderType>>(result, object : TypeToken<List<ProviderType>>() {}.type)
                f(obj)
            }
        }
    }

    /**
     * Same network-plus-cache flow as getProvidersTypes, for specialties.
     */
    fun getSpecialties(f: (ArrayList<Speciality>) -> Unit) {
        mService?.get_specialties()?.also { call ->
            call.enqueue(object : Callback<ArrayList<Speciality>> {
                override fun onFailure(call: Call<ArrayList<Speciality>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Speciality>>, response: Response<ArrayList<Speciality>>?) {

                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        // success
                        response?.body()?.let { f(it) }


                    } else {
                        // error responses are parsed but not passed on
                        try {
                            val errorBodyString = response?.errorBody()?.string()
                            JSONObject(errorBodyString)

                        } catch (e: Exception) {
                        }

                    }
                }
            })

            // Cached specialties reach f through the same Gson path, possibly before or after the
            // network result.
            getCache(call.request(), WebApi.cachPath) { result ->
                val obj = Gson().fromJson<ArrayList<Speciality>>(result, object : TypeToken<List<Speciality>>() {}.type)
                f(obj)
            }
        }
    }

    /**
     * Same network-plus-cache flow, for the city list.
     */
    fun getCity(f: (ArrayList<City>) -> Unit) {
        mService?.get_cities()?.also { call ->
            call.enqueue(object : Callback<ArrayList<City>> {
                override fun onFailure(call: Call<ArrayList<City>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<City>>, response: Response<ArrayList<City>>?) {

                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        // success
                        response?.body()?.let { f(it) }


                    } else {
                        // error responses are parsed but not passed on
                        try {
                            val errorBodyString = response?.errorBody()?.string()
                            JSONObject(errorBodyString)

                        } catch (e: Exception) {
                        }

                    }
                }
            })

            getCache(call.request(), WebApi.cachPath) { result ->
                val obj = Gson().fromJson<ArrayList<City>>(result, object : TypeToken<List<City>>() {}.type)
                f(obj)
            }
        }
    }

    /**
     * Same flow as the other lookups, but the request body carries the city, so cached areas are
     * looked up per request.
     */
    fun getArea(cityId: Int, f: (ArrayList<Area>) -> Unit) {
        // The city id is sent as a string under "city_id", so cityId 5 is passed as "5".
        mService?.get_areas(GsonHelper.getJsonMap("city_id", cityId.toString()))?.also { call ->
            call.enqueue(object : Callback<ArrayList<Area>> {
                override fun onFailure(call: Call<ArrayList<Area>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Area>>, response: Response<ArrayList<Area>>?) {

                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        // success
                        response?.body()?.let { f(it) }


                    } else {
                        // error responses are parsed but not passed on
                        try {
                            val errorBodyString = response?.errorBody()?.string()
                            JSONObject(errorBodyString)

                        } catch (e: Exception) {
                        }

                    }
                }
            })

            getCache(call.request(), WebApi.cachPath) { result ->
                val obj = Gson().fromJson<ArrayList<Area>>(result, object : TypeToken<List<Area>>() {}.type)
                f(obj)
            }
        }
    }

    /**
     * Unlike the lookup fetches, search results come only from the network; there is no cache
     * read.
     */
    fun searchProvider(searchReq: SearchReq, f: (ArrayList<Provider>) -> Unit) {
        mService?.searchProvider(searchReq)?.also { call ->
            call.enqueue(object : Callback<ArrayList<Provider>> {
                override fun onFailure(call: Call<ArrayList<Provider>>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<ArrayList<Provider>>, response: Response<ArrayList<Provider>>?) {

                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        // success
                        response?.body()?.let { f(it) }


                    } else {
                        // error responses are parsed but not passed on
                        try {
                            val errorBodyString = response?.errorBody()?.string()
                            JSONObject(errorBodyString)

                        } catch (e: Exception) {
                        }

                    }
                }
            })
        }
    }

    fun getProvider(id: Int, f: (Provider) -> Unit) {
        // The provider id is sent as a string under "id", so id 42 is passed as "42"; only a 200
        // with a body reaches f.
        mService?.view_provider(GsonHelper.getJsonMap("id", id.toString()))?.also { call ->
            call.enqueue(object : Callback<Provider> {
                override fun onFailure(call: Call<Provider>, t: Throwable?) {
                    t?.printStackTrace()
                }

                override fun onResponse(call: Call<Provider>, response: Response<Provider>?) {

                    val code = response?.code() ?: HttpStatusCodes.CODE_1992
                    if (code == 200) {
                        // success
                        response?.body()?.let { f(it) }


                    } else {
                        // error responses are parsed but not passed on
                        try {
                            val errorBodyString = response?.errorBody()?.string()
                            JSONObject(errorBodyString)

                        } catch (e: Exception) {
                        }

                    }
                }
            })
        }
    }

    companion object {
        /**
         * Shared by every instance; it is assigned only by get, so an instance built with the
         * plain constructor before any get call has no service.
         */
        var mService: Api? = null

        /**
         * Lets callers write MedicalModel[context]; the service is built once from the first
         * context passed, while each call still returns a new MedicalModel.
         */
        operator fun get(context: Context): MedicalModel {
            // the shared service is built once, on first use
            if (mService == null) {
                mService = WebApi.get<Api>(Const.PRO_API_URL, context)
            }
            return MedicalModel(context)
        }
    }

    /**
     * Keeps generic parameters such as Map<Any, Any> free of wildcards in the Java signatures
     * Retrofit reads, so they match the declared types.
     */
    @JvmSuppressWildcards
    interface Api {

        /**
         * SearchReq is serialized as the JSON request body.
         */
        @POST("search")
        fun searchProvider(@Body map: SearchReq): Call<ArrayList<Provider>>

        /**
         * Takes a map body built by GsonHelper.getJsonMap rather than a typed request object.
         */
        @POST("view_provider")
        fun view_provider(@Body map: Map<Any, Any>): Call<Provider>

        /*    list of provider types*/
        @GET("get_providers_types")
        fun get_providers_types(): Call<ArrayList<ProviderType>>

        /*    list of specialty*/
        @GET("get_specialties")
        fun get_specialties(): Call<ArrayList<Speciality>>

        /*    list of cities*/
        @GET("get_cities")
        fun get_cities(): Call<ArrayList<City>>

        /*    list of areas for a city*/
        @POST("get_areas")
        fun get_areas(@Body map: Map<Any, Any>): Call<ArrayList<Area>>

    }

}
